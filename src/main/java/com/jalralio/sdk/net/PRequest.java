/*
 * Builds the form parameters for each account, payment, anti-addiction and configuration call and
 * hands them to the shared PHttpHelper instance, which posts them and reports back through the
 * given PCallBack. Every request method follows the same pattern: a fresh map with fixed keys,
 * then a POST to a base URL from PSDKHelper joined with a path constant from PConstant. Account
 * calls use the login base, order calls use the pay base, and infant uses the anti-addiction base.
 * The remaining static helpers send nothing: getSign and getBuoySign stamp site, time, sign and
 * version into a Bundle, and splice turns that Bundle into an ampersand-prefixed query fragment.
 */
package com.jalralio.sdk.net;

import android.os.Bundle;

import com.jalralio.sdk.common.PConstant;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.InitInfo;
import com.jalralio.sdk.model.PayInfo;
import com.jalralio.sdk.utils.WXMD5Utils;
import com.jalralio.sign.Play800Sign;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: PRequest
 * @Description: 配置请求信息
 */

public class PRequest {

    /**
     * 登录
     *
     * @param account 用户名
     * @param passwd  密码
     * @param uid     用户ID
     * @param session 令牌
     * @param pCall   回调函数
     */
    public static <T> void login(String account, String passwd, String uid, String session, PCallBack<T> pCall) {
        // uid and sessionid travel alongside account and password; LoginPresenter passes empty
        // strings for both, so the map still carries the two keys with empty values.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", passwd);
        params.put("sessionid", session);
        params.put("uid", uid);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.URLLOGIN, params, pCall);
    }

    /**
     * 获取默认账号
     */
    public static <T> void defaultLogin(PCallBack<T> pCall) {
        // The map is empty, so the request carries no fields of its own, only what the HTTP layer
        // adds.
        HashMap<String, String> params = new HashMap<>();
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.URLDEFAULTTACCOUNT, params, pCall);
    }

    /**
     * 账号注册
     */
    public static <T> void registByAccount(String account, String passwd, PCallBack<T> pCall) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", passwd);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.URLREGIST, params, pCall);
    }

    /**
     * 绑定手机号
     */
    public static <T> void binding(String account, String passwd, String uid, String session, String mobile, String code, PCallBack<T> pCall) {
        // Two flows fill different halves of this map: BindingMobilePresenter.binding passes
        // account and password with empty uid and session, while bindingRebate passes uid and
        // session with empty account and password. The session goes under the key session here,
        // not sessionid as in login, and fbind is always 1.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", passwd);
        params.put("uid", uid);
        params.put("session", session);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("fbind", "1");
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.URLBINDUSER, params, pCall);
    }

    /**
     * 找回密码
     */
    public static <T> void resetPassword(String account, String password, String mobile, String code, PCallBack<T> pCall) {
        // Argument order is account, password, mobile, code;
        // FindPassWordMorePresenter.resetPassword takes mobile before passwd and reorders them
        // when it calls here.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("mobile", mobile);
        params.put("code", code);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.URLRESETPASSWORD, params, pCall);
    }

    /**
     * 创建订单
     */
    public static <T> void createOrder(PayInfo payInfo, PCallBack<T> pCall) {
        Map<String, String> params = new HashMap<>();
        // uid comes from the current login user and aid from the init info, and both are
        // dereferenced without null checks, so an order can only be created after init and login
        // have both completed. The caller's waresid is sent as productid and its order as
        // cp_order_id.
        params.put("uid", PSDKHelper.getNowLoginUser().getUid());
        params.put("cp_order_id", payInfo.getOrder());
        params.put("aid", PSDKHelper.getInitInfo().getAid());
        params.put("roleid", payInfo.getRoleid());
        params.put("rolename", payInfo.getRolename());
        params.put("serverid", payInfo.getServerid());
        params.put("money", payInfo.getMoney());
        params.put("productid", payInfo.getWaresid());
        PHttpHelper.getInstance().post(PSDKHelper.getPAYUrl() + PConstant.URLGETPAYORDER, params, pCall);
    }

    /**
     * 获取支付地址
     */
    public static <T> void createPayUrl(String order_id, String pay_type, PCallBack<T> pCall) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("pay_type", pay_type);
        PHttpHelper.getInstance().post(PSDKHelper.getPAYUrl() + PConstant.URLGETPAYURL, params, pCall);
    }

    /**
     * 查询冲值结果
     *
     * @param uid     用户ID
     * @param orderid 订单IDs
     * @param pCall   回调函数
     */
    public static <T> void checkOrderResult(String uid, String orderid, PCallBack<T> pCall) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderid);
        params.put("uid", uid);
        params.put("json", "1");
        PHttpHelper.getInstance().post(PSDKHelper.getPAYUrl() + PConstant.URLGETPAYRESULT, params, pCall);
    }

    /**
     * 获取历史用户
     *
     * @param ismobile ismobile=1 返回手机用户 ismobile=0 返回账号用户
     * @param pCall    回调函数
     */
    public static <T> void getAllUser(String ismobile, PCallBack<T> pCall) {
        Map<String, String> params = new HashMap<>();
        params.put("is_mobile", ismobile);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.GETSERVERUSER, params, pCall);
    }

    /**
     * 发送验证码
     *
     * @param pCall  回调函数
     */
    public static <T> void sendCode(String mobile, String sendType, PCallBack<T> pCall) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // sendType names the flow the code belongs to; the presenters pass fbind for phone binding
        // and find for password recovery.
        params.put("sendtype", sendType);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.URLSENDMOBILECODE, params, pCall);
    }

    /**
     * 手机登录
     *
     * @param mobile 手机号
     * @param code   验证码
     * @param pCall  回调函数
     */
    public static <T> void mobileLogin(String mobile, String code, PCallBack<T> pCall) {
        Map<String, String> params = new HashMap<>();
        // The phone number is sent under the account key, the same key that password login uses.
        params.put("account", mobile);
        params.put("code", code);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.URLMOBILELOGIN, params, pCall);
    }

    /**
     * 获取弹窗信息
     */
    public static <T> void getDialogAndNotice(PCallBack<T> pCall) {
        HashMap<String, String> params = new HashMap<>();
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.URLDIALOG_NOTICE_DATA, params, pCall);
    }

    /**
     * 查询绑定的手机号
     */
    public static <T> void getMobileNumber(String account, PCallBack<T> pCall) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.URLGETMOBILENUMBER, params, pCall);
    }

    /**
     * 检查版本号
     *
     * @param versionCode 版本号
     * @param pCall       回调函数
     */
    public static <T> void checkVersionCode(String versionCode, PCallBack<T> pCall) {
        Map<String, String> params = new HashMap<>();
        params.put("version_code", versionCode);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.CHECKVERSION, params, pCall);
    }

    /**
     * 查询游客开关
     */
    public static <T> void checkGuestSwitch(PCallBack<T> pCall) {
        HashMap<String, String> params = new HashMap<>();
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.CHECKGUESTSWITCH, params, pCall);
    }

    /**
     * 获取游客信息
     */
    public static <T> void getGuestInfo(PCallBack<T> pCall) {
        HashMap<String, String> params = new HashMap<>();
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.GUESTACCOUNT, params, pCall);
    }

    /**
     * 查询登录开关
     */
    public static <T> void loginSwitch(PCallBack<T> pCall) {
        HashMap<String, String> params = new HashMap<>();
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.LOGINSWITCH, params, pCall);
    }

    /**
     * 创建渠道用户信息
     */
    public static <T> void createUser(String channelUid, String channelUserName, PCallBack<T> pCall) {
        Map<String, String> params = new HashMap<>();
        params.put("channelUid", channelUid);
        params.put("channelUserName", channelUserName);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.CREATEUSER, params, pCall);
    }

    /**
     * 实名认证
     *
     * @param uid      用户ID
     * @param realname 姓名
     * @param idcard   身份证
     * @param pCall    回调函数
     */
    public static <T> void certification(String uid, String realname, String idcard, PCallBack<T> pCall) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("realname", realname);
        params.put("idcard", idcard);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.VERIFYCARD, params, pCall);
    }

    /**
     * 提交防沉迷信息
     */
    public static <T> void infant(String uid, String ltime, PCallBack<T> pCall) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("ltime", ltime);
        // This is the only request here that goes to the anti-addiction base URL from
        // getFCMURLUrl.
        PHttpHelper.getInstance().post(PSDKHelper.getFCMURLUrl() + PConstant.INFANT, params, pCall);
    }

    /**
     * 防沉迷认证接口
     */
    public static <T> void getInfant(String uid, String name, String idcard, PCallBack<T> pCall) {
        // Unlike infant, this anti-addiction call posts to the login base URL.
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("age", name);
        params.put("audlt", idcard);
        PHttpHelper.getInstance().post(PSDKHelper.getLOGINUrl() + PConstant.GET_INFANT, params, pCall);
    }

    /*
    获取入口步 时间戳 sign
     */
    public static String getSign(Bundle bundle) {
        // When init info is missing, the bundle is left untouched and only its existing entries
        // are spliced; when init info is present, the bundle must not be null.
        InitInfo initInfo = PSDKHelper.getInitInfo();
        if (initInfo != null) {
            // Unix time in whole seconds as a string, so 1234567 ms gives "1234"; the same value
            // feeds both the signature and the time entry, which keeps the two consistent.
            String timeStamp = System.currentTimeMillis() / 1000 + "";
            bundle.putString("site", initInfo.getSite());
            // replace removes every capital A, so an aid of "A123" is sent as "123".
            bundle.putString("aid", initInfo.getAid().replace("A", ""));
            // The key is used only to compute the signature and is not put in the bundle, unlike
            // the query interceptor in PRequestConfig, which sends it.
            bundle.putString("sign", Play800Sign.getSign(initInfo.getSite(), initInfo.getKey(), timeStamp));
            bundle.putString("time", timeStamp);
            bundle.putString("version", PConstant.VERSION);
        }
        return splice(bundle);
    }


    /*
    获取浮标 时间戳 sign
     */
    public static String getBuoySign(Bundle bundle) {
        InitInfo initInfo = PSDKHelper.getInitInfo();
        if (initInfo != null) {
            String timeStamp = System.currentTimeMillis() / 1000 + "";
            bundle.putString("site", initInfo.getSite());
            // The buoy signature is an MD5 of site, timestamp and key concatenated in that order,
            // and this variant adds no aid entry.
            bundle.putString("sign", WXMD5Utils.MD5(initInfo.getSite() + timeStamp + initInfo.getKey()));
            bundle.putString("time", timeStamp);
            bundle.putString("version", PConstant.VERSION);
        }
        return splice(bundle);
    }


    /**
     * 封装拼接
     */
    public static String splice(Bundle bundle) {
        // Each non-null entry becomes &name=value, with the value stringified and URL-encoded, so
        // a non-empty result always starts with &. For example, site=a and time=1234 give
        // "&site=a&time=1234" in the bundle's key order. Null values are skipped, and a null
        // bundle yields an empty string.
        if (bundle != null) {
            String result = "";
            Set<String> keys = bundle.keySet();
            for (String keyName : keys) {
                Object value = bundle.get(keyName);
                if (value != null) {
                    // URLEncoder.encode without a charset uses the platform default encoding and
                    // turns spaces into +.
                    result += "&" + keyName + "=" + URLEncoder.encode(value + "");
                }
            }
            return result;
        } else
            return "";
    }
}
