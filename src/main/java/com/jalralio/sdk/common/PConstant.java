package com.jalralio.sdk.common;

/**
 * Shared constants: callback messages, relative server endpoint paths (no host), page identifiers
 * and code types.
 */
public interface PConstant {
    String INITSUCCESS = "初始化成功";//初始化成功回调
    String INITFAILURE = "初始化失败";//初始化失败回调
    String LOGGINSUCCESS = "登录成功";//登录成功回调
    String LOGGINFAILURE = "登录失败";//登录失败回调
    String LOGOUTSUCCESS = "注销成功";//注销成功回调
    String LOGOUTFAILURE = "注销失败";//注销失败回调
    String REGISTSUCCESS = "注册成功";//注册成功回调
    String REGISTFAILURE = "注册失败";//注册失败回调
    String PAYSUCCESS = "支付成功";//支付成功回调
    String PAYFAILURE = "支付失败";//支付失败回调
    String UPDATEFAILURE = "未授权,更新失败";//更新失败回调
    String TAG = "play800";

   /**
    * Paths ending in "?" take their query string appended straight after; the .html pages and
    * WXSUCCESSURL carry no query marker.
    */
   String INFANT="/infant?";//防沉迷链接
   String CREATEUSER="/api/createChannelUser?";//注册账号
   String LOGINSWITCH="/api/loginSwitch?";//登录开关
   String CHECKGUESTSWITCH="/api/getGuestStatus?";//游客开关是否开启
   String URLLOGIN="/api/login?";//登录
   String URLREGIST="/api/regist?";//注册
   String URLBINDUSER="/api/newbindmobile?";//手机号绑定账号
   String URLRESETPASSWORD="/api/newresetpasswd?";//手机号找密码
   String URLGETPAYPARAM="/api/getPayParam?";//生成支付订单
   String URLDEFAULTTACCOUNT="/api/defaultaccount?";//默认登录账号
   String GETSERVERUSER="/api/getAllUser?";//获取服务器的用户
   String VERSION = "6.0.5";//SDK的当前版本
   String POINT = "Point";//传递参数的key
   String RenZhenProtocol="/idcard.html";//认证协议
   String UserProtocol="/userprotocol.html";//用户协议
   String YinSiProtocol="/private.html";//隐私协议
   /**
    * Ends with "site=", so the site value has to be appended last.
    */
   String HELPUrl="/help/index?site=";//帮助
   String GET_INFANT="/api/getInfantInfo?";//获取是否防沉迷信息接口
   String VERIFYCARD="/api/verifyIdcard?";//根据身份证号查询是否防沉迷
   String WXSUCCESSURL="/pay/success";
   String GUESTACCOUNT="/api/getGuestAccount?";//游客自动创建账号
   String CHECKVERSION = "/api/getCpaDown?";//检查更新
   String URLDIALOG_NOTICE_DATA="/api/noticeAndDialog?";//通告和活动弹窗数据
   /**
    * Scheme prefixes; any match must include the trailing colon.
    */
   String AL_FLAG="alipays:";//支付宝标识
   String WX_FLAG="weixin:";//微信标识
   String URLGETPAYURL="/api/getPayUrl?";//支付链接
   String URLGETPAYORDER="/api/getPayOrder?";//游戏服群里创建的订单（本地补单）
   String URLGETPAYTYPE="/api/getPayType?";//获取服务端打开的设置支付
   String URLGETMOBILENUMBER="/api/getMobilePhone?";//手机号码接口
   String URLGETPAYRESULT="/api/queryPayResult?";//支付结果查询
   String URLMOBILELOGIN="/api/phoneLogin?";//手机号登录
   String URLSENDMOBILECODE="/api/sendmobilecode?";//发送手机验证码

   /**
    * 判断是何种界面
    */
   String TYPE_VIEW_LOGIN="loginUI";//登录界面
   String TYPE_VIEW_BINDING="bindingUI";//绑定界面
   String TYPE_VIEW_SWITCH="switchUI";//切换界面
   String TYPE_VIEW_TOURIST="touristUI";//游客界面
   /**
    * A code value, unlike the page names around it.
    */
   String TYPE_CODE_PHONE="1";//类型:手机
   String TYPE_VIEW_PAY="payUI";//支付界面
   String TYPE_VIEW_MOBILE="mobileUI";//手机界面
    /**
     * code 登陆类型 绑定类型
     */
    String TYPE_CODE_BIND="fbind";
    String TYPE_CODE_FIND="find";
    String TYPE_CODE_LOGIN="login";
    String TYPE_CODE_REG="reg";


}
