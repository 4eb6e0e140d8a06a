/*
 * Serves as one shared entry point through which a host app drives the SDK. initSDK stores the
 * activity and init info, reads three saved URLs, and starts several requests without waiting for
 * them: a version check, notice and buoy settings, the guest switch, the login switch, and a
 * user-list fetch when the local database is empty. Their callbacks fill static fields. Later
 * calls such as login, pay, showFloatTool and the lifecycle hooks read that state, chiefly
 * zActivity and pNowLoginUser, and many of them return without effect until both are set. Results
 * reach the host through listeners registered by the setters.
 */
package com.jalralio.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalralio.sdk.callback.FloastCallBack;
import com.jalralio.sdk.callback.PAuthenticationCallListener;
import com.jalralio.sdk.callback.PBindCallListener;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.callback.PCreateUserListener;
import com.jalralio.sdk.callback.PInitListener;
import com.jalralio.sdk.callback.PLoginListener;
import com.jalralio.sdk.callback.PLogoutListener;
import com.jalralio.sdk.callback.PPayListener;
import com.jalralio.sdk.callback.ViewListener;
import com.jalralio.sdk.custom.AccountPoPuHelper;
import com.jalralio.sdk.custom.Buoy;
import com.jalralio.sdk.custom.Notice;
import com.jalralio.sdk.exception.PException;
import com.jalralio.sdk.model.CreateUser;
import com.jalralio.sdk.model.DialogNoticeData;
import com.jalralio.sdk.model.DownLoadAPK;
import com.jalralio.sdk.model.GetInfant;
import com.jalralio.sdk.model.GuestStatus;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.Infant;
import com.jalralio.sdk.model.InitInfo;
import com.jalralio.sdk.model.LoginSwitch;
import com.jalralio.sdk.model.PayInfo;
import com.jalralio.sdk.model.PayTypeModel;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.model.UserEntity;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.ui.AccountRegisterUI;
import com.jalralio.sdk.ui.BindingMobileUI;
import com.jalralio.sdk.ui.BindingRebateUI;
import com.jalralio.sdk.ui.BuoyCenterUI;
import com.jalralio.sdk.ui.CertificationUI;
import com.jalralio.sdk.ui.LoginUI;
import com.jalralio.sdk.ui.MobileRegisterUI;
import com.jalralio.sdk.ui.PayUI;
import com.jalralio.sdk.ui.PermissionUI;
import com.jalralio.sdk.ui.ResetPassWordUI;
import com.jalralio.sdk.ui.RestPassWordCheckUI;
import com.jalralio.sdk.ui.ScreenShotUI;
import com.jalralio.sdk.ui.SwitchAccountUI;
import com.jalralio.sdk.ui.TouristTipUI;
import com.jalralio.sdk.ui.UpdateUI;
import com.jalralio.sdk.ui.WebViewUI;
import com.jalralio.sdk.ui.WelcomeUI;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.utils.PAlertManager;
import com.jalralio.sdk.utils.PPermission;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.utils.SPutils;
import com.sdk.webview.activity.WebViewActivity;
import okhttp3.Request;

import java.util.List;

public class PSDKHelper {

    /**
     * These URLs start as empty strings and stay empty until initSDK reads them from preferences,
     * which also uses an empty default.
     */
    private static String LOGINUrl = "";
    private static String PAYUrl = "";
    private static String FCMURL = "";
    private static String GuestAccount = "";
    private static String GuestPassword = "";
    /**
     * Set only by the checkGuestStatus callback, so it reads false until that request succeeds.
     */
    private static boolean guestSwitch;
    /**
     * Starts true, so login() goes to the channel path until the loginSwitch response reports a
     * status other than 0.
     */
    private static boolean isChannelLogin= true;
    /**
     * The logged-in user; null means not logged in and makes most actions return early. It is set
     * from outside through setNowLoginUser and cleared by logout and onDestroy.
     */
    private static UserInfo pNowLoginUser;
    /**
     * Created lazily by getInstance and set back to null by onDestroy, so the next getInstance
     * builds a fresh object. The other static fields keep whatever onDestroy did not clear.
     */
    private static PSDKHelper instance;
    private static PInitListener initListener;
    private static PLoginListener loginListener;
    private static PLogoutListener logoutListener;
    private static PPayListener payListener;
    private static PAuthenticationCallListener authenticationCallListener;
    private static PBindCallListener bindCallListener;
    private static PCreateUserListener userListener;
    /**
     * Both are set by initSDK. The activity is the context for the UIs and is nulled in onDestroy;
     * zInitInfo is not cleared there.
     */
    private static Activity zActivity;
    private static InitInfo zInitInfo;
    /**
     * The only per-instance field. logout sets it so the next officialLogin opens the account
     * switcher, and officialLogin resets it; a new instance after onDestroy starts at false.
     */
    private boolean isLogout = false;

    private PSDKHelper() {
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static PSDKHelper getInstance() {
        if (instance == null) {
            synchronized (PSDKHelper.class) {
                if (instance == null) {
                    instance = new PSDKHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The setters write static fields through this, so a listener set on any instance is what the
     * static getters return. onDestroy clears only the init, login and logout listeners; the pay
     * and create-user listeners stay set.
     */
    public void setInitListener(PInitListener initListener) {
        this.initListener = initListener;
    }

    public void setLoginListener(PLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(PLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public static PPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(PPayListener payListener) {
        this.payListener = payListener;
    }

    public static PCreateUserListener getCreateUserListener() {
        return userListener;
    }

    public void setCreateUserListener(PCreateUserListener userListener) {
        this.userListener = userListener;
    }

    public static PInitListener getInitListener() {
        return initListener;
    }

    public static PLoginListener getLoginListener() {
        return loginListener;
    }

    public static PLogoutListener getLogoutListener() {
        return logoutListener;
    }

    /**
     * 初始化
     */
    public void initSDK(Activity activity, InitInfo info) {
        // The activity and info are stored first because the callbacks and UIs started below read
        // them through getActivity and getInitInfo. None of the requests here is awaited, and init
        // success is reported only from the version-check callback.
        LogUtils.e("Point", "initSDK");
        zActivity = activity;
        zInitInfo = info;
        // The database must be initialised before selectAll runs further down.
        PDBHelper.getInstance().init();
        LOGINUrl = SPutils.getUtils(activity).getString("platform_url", "");
        PAYUrl = SPutils.getUtils(activity).getString("pay_url", "");
        FCMURL = SPutils.getUtils(activity).getString("fcm_url", "");
        //检查更新
        PRequest.checkVersionCode(PTools.getVersionCode(activity), new PCallBack<DownLoadAPK>() {
            @Override
            public void onSuccess(DownLoadAPK apk) {
                // A null response reports neither success nor failure, so the init listener hears
                // nothing.
                if (apk == null) {
                    return;
                }
                // Status 1 shows the update dialog in place of reporting success. For example,
                // status 1 with is_force "1" calls updateUI(url, true) for a forced update, while
                // status 0 calls onInitSuccess.
                if (apk.status == 1) {
                    updateUI(apk.download_url, Integer.parseInt(apk.is_force) == 1);
                } else {
                    if (initListener != null) {
                        initListener.onInitSuccess(PConstant.INITSUCCESS);
                    }
                }
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(HttpStatus status) {
                // Both the failure path and the error path run the base handling first and then
                // report INITFAILURE.
                super.onFailure(status);
                if (initListener != null) {
                    initListener.onInitFailure(PConstant.INITFAILURE);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if (initListener != null) {
                    initListener.onInitFailure(PConstant.INITFAILURE);
                }
            }

            @Override
            public void onComplete() {
            }
        });
        //获取公告和浮点
        getDialogAndNotice();
        //查询本机用户列表
        List<UserInfo> users = PDBHelper.getInstance().selectAll();
        // The condition comes down to "null or empty". Only then are users fetched from the server
        // and stored locally.
        if (users == null || users != null && users.size() <= 0) {
            getUserLists();
        }
        //试玩开关
        checkGuestStatus();
        //登录开关
        loginSwitch();
    }

    /**
     * 登录
     */
    public void login() {
        LogUtils.e("Point", "login");
        if (zActivity == null) {
            return;
        }
        // Depends on the loginSwitch response; if login is called before that response arrives,
        // the default true hands login to the host through onChannelLogin.
        if(isChannelLogin){
            PLoginListener loginListener=getLoginListener();
            if(loginListener!=null){
                loginListener.onChannelLogin();
            }
        } else{
            officialLogin();
        }
    }

    /**
     * 支付
     */
    public void pay(final PayInfo payInfo) {
        LogUtils.e("Point", "pay");
        // Without an activity or a logged-in user, pay returns and the pay listener is never
        // called.
        if (zActivity == null || pNowLoginUser == null) {
            return;
        }
        //创建订单
        PRequest.createOrder(payInfo, new PCallBack<PayTypeModel>() {
            @Override
            public void onSuccess(PayTypeModel payTypeModel) {
                // The order is created on the server first, and the payment screen is built from
                // the payment types it returns.
                new PayUI(payInfo, payTypeModel).show();
            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                // The host is told the order from payInfo failed. If the response data carries a
                // non-empty isIdcard, certification opens for the current user with an empty
                // listener, so its outcome is not forwarded anywhere.
                PPayListener payListener=getPayListener();
                if(payListener!=null){
                    payListener.onPayFailure(PConstant.PAYFAILURE,payInfo.getOrder());
                }
                if(!TextUtils.isEmpty(status.getData().isIdcard())){
                    certification(pNowLoginUser.getUid(),pNowLoginUser.getIdcard(), new PAuthenticationCallListener() {
                        @Override
                        public void onAuthenticationCancel() {
                        }

                        @Override
                        public void onAuthenticationSucceed(String idcard) {
                        }
                    });
                }
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout() {
        LogUtils.e("Point", "logout");
        if (zActivity == null) {
            return;
        }
        //暂停计时器
        TimerHelper.getInstance().pause();
        //取消计时器
        TimerHelper.getInstance().cancel();
        //关闭浮动工具
        closeFloatTool();
        //清除数据
        pNowLoginUser = null;
        // Makes the next officialLogin show the account switcher even when the first stored user
        // would otherwise go to the welcome screen.
        isLogout = true;
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess(PConstant.LOGOUTSUCCESS);
        }
    }

    /**
     * 显示浮点工具
     */
    public void showFloatTool() {
        LogUtils.e("Point", "showFloatTool");
        if (zActivity == null || pNowLoginUser == null) {
            return;
        }
        //公告
        Notice.getInstance().addNotice();
        //浮标
        Buoy.getInstance(zActivity).addBuoy();
    }

    /**
     * 关闭浮动工具
     */
    public void closeFloatTool() {
        LogUtils.e("Point", "closeFloatTool");
        if (zActivity == null || pNowLoginUser == null) {
            return;
        }
        //公告
        Notice.getInstance().removeNotice();
        //浮标
        Buoy.getInstance(zActivity).removeBuoy();
    }

    /**
     * 绑定手机
     */
    public void bindingMobile(PBindCallListener callListener) {
        LogUtils.e("Point", "bindingMobile");
        if (zActivity == null || pNowLoginUser == null) {
            return;
        }
        // Shows the rebate binding screen for the current user and hands it callListener to report
        // the result.
        BindingRebateUI bindingRebateUI=new BindingRebateUI(pNowLoginUser);
        bindingRebateUI.setBindCallListener(callListener);
        bindingRebateUI.show();
    }

    /**
     * 实名认证
     */
    public void certification(String uid,String idcard,PAuthenticationCallListener callListener) {
        LogUtils.e("Point", "certification");
        if (zActivity == null || pNowLoginUser == null) {
            return;
        }
        // An empty uid or idcard falls back to the current user's value, so callers may pass empty
        // strings to mean "the logged-in user".
        if(TextUtils.isEmpty(uid)){
            uid=pNowLoginUser.getUid();
        }
        if(TextUtils.isEmpty(idcard)){
            idcard=pNowLoginUser.getIdcard();
        }
        CertificationUI certificationUI = new CertificationUI(uid,idcard);
        certificationUI.setCallBack(callListener);
        certificationUI.show();
    }

    /**
     * 退出游戏
     */
    public void exit() {
        LogUtils.e("Point", "exit");
        if (zActivity == null || pNowLoginUser == null) {
            return;
        }
        // Pauses and then resumes the timer in that order; it neither finishes the activity nor
        // clears the user.
        TimerHelper.getInstance().pause();
        TimerHelper.getInstance().resume();
    }

    /**
     * 更新界面
     */
    public void updateUI(final String apkUrl, final boolean isForce) {
        // Has no activity guard; it is reached from the version-check callback when status is 1.
        new UpdateUI(apkUrl, isForce).show();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.e("Point", "onRequestPermissionsResult");
        // Forwards to PPermission; the host must call this from its own activity callback for
        // permission requests to complete.
        PPermission.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.e("Point", "onActivityResult");
        PPermission.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onResume() {
        LogUtils.e("Point", "onResume");
        if (zActivity == null || pNowLoginUser == null) {
            return;
        }
        // Runs only while logged in, restoring the float tools and the timer that onPause stopped.
        showFloatTool();
        TimerHelper.getInstance().resume();
    }

    public void onPause() {
        LogUtils.e("Point", "onPause");
        if (zActivity == null || pNowLoginUser == null) {
            return;
        }
        closeFloatTool();
        TimerHelper.getInstance().pause();
    }

    public void onDestroy() {
        LogUtils.e("Point", "onDestroy");
        if (zActivity == null) {
            return;
        }
        // The helpers are torn down while zActivity is still set, because Buoy and
        // AccountPoPuHelper take it in getInstance. Only then are the static references cleared.
        Notice.getInstance().onDestroy();
        Buoy.getInstance(zActivity).onDestroy();
        AccountPoPuHelper.getInstance(zActivity).onDestroy();
        PDBHelper.getInstance().onDestroy();
        zActivity = null;
        pNowLoginUser = null;
        initListener = null;
        loginListener = null;
        logoutListener = null;
        instance = null;
    }
    /**
     * Of the screen openers below, only loginUI checks for an activity.
     */
    public  void loginUI(){
        if (zActivity == null) {
            return;
        }
        new LoginUI().show();
    }
    public  void resetPassWordCheckUI(String mobile,String code){
        new RestPassWordCheckUI(mobile,code).show();
    }
    public  void resetPassWordUI(){
        new ResetPassWordUI().show();
    }
    public  void accountRegisterUI(){
        new AccountRegisterUI().show();
    }
    public  void bindingMobileUI(final ServerData model,final String backView){
        new BindingMobileUI(model,backView).show();
    }
    public void mobileRegisterUI(){
        new MobileRegisterUI().show();
    }
    public void touristTipUI(final ServerData model,final   String backView){
        new TouristTipUI(model,backView).show();
    }
    public void welcomeUI(final UserEntity model,boolean isFinish) {
        new WelcomeUI(model,isFinish).show();
    }
    public void switchAccountUI(){
        new SwitchAccountUI().show();
    }
    public void screenShotUI(String username,String password,boolean hideClose){
        // The screenshot prompt appears only when PTools.checkScreenShot returns false for this
        // username.
        if (!PTools.checkScreenShot(username)) {
            new ScreenShotUI(username, password, hideClose).show();
        }
    }
    public void showPermissionUI(ViewListener listener){
        new PermissionUI(listener).show();
    }
    public void webViewUI(String url){
        new WebViewUI(url).show();
    }
    //加载网页
    public void loadUrl(String url) {
        if (zActivity == null) {
            return;
        }
        // A null or empty url is ignored; otherwise it is passed to WebViewActivity under the
        // "url" extra.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(zActivity, WebViewActivity.class);
            intent.putExtra("url", url);
            zActivity.startActivity(intent);
        }
    }
    public static Activity getActivity() {
        // A missing activity only prints a PException stack trace and still returns null, so
        // callers receive null rather than an exception.
        if (zActivity == null) {
            try {
                throw new PException("Activity == null,请检查初始化");
            } catch (PException e) {
                e.printStackTrace();
            }
        }
        return zActivity;
    }

    public static InitInfo getInitInfo() {
        // Logs and returns null when initSDK has not run.
        if (zInitInfo == null) {
            LogUtils.e("Point", "InitInfo_初始化失败,请检查初始化");
        }
        return zInitInfo;
    }

    public static void setNowLoginUser(UserInfo user) {
        pNowLoginUser = user;
    }

    public static UserInfo getNowLoginUser() {
        if (pNowLoginUser == null) {
            LogUtils.e("Point", "NowLoginUser_未登录,请登录");
        }
        return pNowLoginUser;
    }

    public static String getLOGINUrl() {
        // The URL getters only log on null and return the value unchanged, empty or not.
        if (LOGINUrl == null) {
            LogUtils.e("Point", "LOGINUrl_注册失败,请检查初始化");
        }
        return LOGINUrl;
    }
    public static String getFCMURLUrl() {
        if (FCMURL == null) {
            LogUtils.e("Point", "FCMURLUrl_注册失败,请检查初始化");
        }
        return FCMURL;
    }
    public static String getPAYUrl() {
        if (PAYUrl == null) {
            LogUtils.e("Point", "PAYUrl_注册失败,请检查初始化");
        }
        return PAYUrl;
    }

    public static boolean getGuestSwitch() {
        return guestSwitch;
    }

    public static String getGuestAccount() {
        return GuestAccount;
    }

    public static String getGuestPassword() {
        return GuestPassword;
    }
    /**
     * 获取公告和浮点
     */
    private void getDialogAndNotice() {
        PRequest.getDialogAndNotice(new PCallBack<DialogNoticeData>() {
            @Override
            public void onSuccess(final DialogNoticeData result) {
                if (result == null) {
                    return;
                }
                // The notice is set up only when isShow equals "1", and time is parsed to an int
                // for Notice.init. The buoy is set up only when iconshow equals "yes", and its
                // click handler opens BuoyCenterUI with iconinfo from this same response.
                if ("1".equals(result.notice_data.isShow)) {
                    Notice.getInstance().init(zActivity, result.notice_data.data, result.notice_data.url, Integer.parseInt(result.notice_data.time));
                }
                if ("yes".equals(result.dialog_data.iconshow)) {
                    Buoy.getInstance(zActivity).init(new FloastCallBack() {
                        @Override
                        public void onClick() {
                            new BuoyCenterUI(result.dialog_data.iconinfo).show();
                        }
                    });
                }
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }
    /**
     * 检查试玩的状态
     */
    private void checkGuestStatus() {
        PRequest.checkGuestSwitch(new PCallBack<GuestStatus>() {

            @Override
            public void onSuccess(final GuestStatus guestStatus) {
                if (null != guestStatus) {
                    // A null response leaves guestSwitch at its previous value.
                    guestSwitch = guestStatus.isStatus();
                }
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    /**
     * 获取本机用户列表并存入本地数据库
     */
    private void getUserLists() {
        LogUtils.e("Point", "getPhoneUser");
        // Users are inserted only when the list is non-empty. An exception from the insert is
        // printed and swallowed, so init carries on.
        PRequest.getAllUser("", new PCallBack<List<UserInfo>>() {

            @Override
            public void onSuccess(final List<UserInfo> users) {
                if (users != null) {
                    if (users.size() > 0) {
                        try {
                            PDBHelper.getInstance().instertAll(users);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }
    public void officialLogin() {
        // The first stored user decides the screen: istemp "3", or a preceding logout, opens the
        // account switcher and resets the flag; otherwise the welcome screen opens with isFinish
        // true; with no stored users, mobile registration opens. For example, after logout() with
        // one stored user whose istemp is "1", the first call opens the switcher and a second call
        // opens the welcome screen.
        List<UserInfo> users = PDBHelper.getInstance().selectAll();
        if (users != null) {
            if (users.size() > 0) {
                if ("3".equals(users.get(0).getIstemp()) || isLogout == true) {
                    //跳入选择账号窗口
                    isLogout = false;
                    switchAccountUI();
                } else {
                    welcomeUI(users.get(0).getUserEntity(), true);
                }
            } else {
                mobileRegisterUI();
            }
        } else {
            mobileRegisterUI();
        }
    }
    /**
     * 创建用户
     */
    public void createUser(String username,String password) {
        // On success a local UserInfo is stored with istemp "4" and sessiontime "0". The listener
        // is then notified, the screenshot prompt may open with bind_open_force as hideClose, and
        // a timer starts from the infant data if present. A null user and an HTTP failure both
        // report the same failure message.
        PRequest.createUser( username, password, new PCallBack<CreateUser>() {
            @Override
            public void onSuccess(CreateUser user) {
                if (user != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAccount(user.getUsername());
                    userInfo.setPassword(user.getPassword());
                    userInfo.setUid(user.getUid());
                    userInfo.setIstemp("4");
                    userInfo.setSessionid(user.getSessionid());
                    userInfo.setSessiontime("0");
                    userInfo.setIdcard(user.getIdcard());
                    PDBHelper.getInstance().instert(userInfo);
                    PCreateUserListener createUserListener = getCreateUserListener();
                    if (createUserListener != null) {
                        createUserListener.onCreateSuccess(user.getUid(), user.getChannelUserName(), user.getSessionid(), user.getChannelid(), user.getChannelname(), user.getIdcard());
                    }
                    if (user.isBind_open()) {
                        screenShotUI(user.getUsername(), user.getPassword(), user.isBind_open_force());
                    }
                    //注册成功防沉迷
                    Infant infant=user.getInfant();
                    if(infant!=null){
                        getInstance().startTimer(infant);
                    }
                } else {
                    PCreateUserListener createUserListener = getCreateUserListener();
                    if (createUserListener != null) {
                        createUserListener.onCreateFailure("用户信息创建失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                PCreateUserListener createUserListener = getCreateUserListener();
                if (createUserListener != null) {
                    createUserListener.onCreateFailure("用户信息创建失败");
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    /**
     * 获取登录开关，判断是否是渠道登录
     */
    private void loginSwitch() {
        PRequest.loginSwitch(new PCallBack<LoginSwitch>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(LoginSwitch loginSwitch) {
                 // Status 0 keeps the channel login; any other value sends login() to
                 // officialLogin.
                 isChannelLogin=loginSwitch.getStatus() == 0;
            }

            @Override
            public void onComplete() {
            }
        });
    }
    public void getInfant(String name,String idcard){
        // Needs a logged-in user for the uid; the infant in the response goes to startTimer.
        if (pNowLoginUser == null) {
            LogUtils.e("Point", "NowLoginUser_未登录,请登录");
            return;
        }
        PRequest.getInfant(pNowLoginUser.getUid(), name,idcard ,new PCallBack<GetInfant>() {
            @Override
            public void onSuccess(final GetInfant result) {
                if (result != null) {
                    startTimer(result.getInfant());
                }
            }
        });
    }
    public void startTimer(Infant infant){
        if (infant != null) {
            // A null infant is ignored. An ltime of 0 shows msg with an OK button that finishes
            // the activity and kills the process; any other ltime creates the timer from ltime,
            // ntime, nmsg and msg.
            if (infant.getLtime()==0) {
                PAlertManager.showMessageOK(getActivity(), infant.getMsg(), new PAlertManager.onClickListener() {
                    @Override
                    public void onClick() {
                        getActivity().finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            } else {
                TimerHelper.getInstance().create(infant.getLtime(), infant.getNtime(), infant.getNmsg(), infant.getMsg());
            }
        }
    }
}
