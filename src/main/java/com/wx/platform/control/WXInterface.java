/*
 * Sends host-app lifecycle, role and payment events out to a set of optional plugin singletons.
 * applicationCreate reads the WXSetting held by WXControlCenter, loading config first when the
 * setting is not marked successful. It then starts each plugin only when that plugin's keys are
 * set. The later calls, such as onLaunchApp, onCreate, onResume, submitRoleData and payHandler,
 * then forward events. The plugins shown here ignore those events unless their own start-up
 * succeeded, so applicationCreate is expected to run before the others.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXSetting;
import com.wx.platform.plugin.WXGdtPlugin;
import com.wx.platform.plugin.WXMiitmdidPlugin;
import com.wx.platform.plugin.WXSharePlugin;
import com.wx.platform.plugin.WXTouTiaoPlugin;
import com.wx.platform.plugin.WXUcPlugin;
import com.wx.platform.plugin.WXUpushPlugin;

public class WXInterface {

    private static WXInterface instance;

    private WXInterface() {

    }

    public static WXInterface getInstance() {
        if (null == instance) {
            synchronized (WXInterface.class) {
                if (null == instance) {
                    instance = new WXInterface();
                }
            }
        }
        return instance;
    }

    public void applicationCreate(Application application) {
        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        // Config is loaded only when the current setting is not marked successful, so an already
        // loaded setting is not loaded again.
        if(!wxSetting.isSuccessful()){
            initConfig(application);
        }

        // A plugin is started only when all its keys are set. A key whose value is "0" or empty
        // counts as unset, and the plugin is then skipped.
        if(isInit("gdt_userId", wxSetting) && isInit("gdt_appSecretKey", wxSetting)){
            WXGdtPlugin.getInstance().initApplication(application, wxSetting.getString("gdt_userId"),wxSetting.getString("gdt_appSecretKey"));
        }

        if(isInit("share_appKey", wxSetting) && isInit("share_appSecret", wxSetting)) {
            WXSharePlugin.getInstance().init(application, wxSetting.getString("share_appKey"), wxSetting.getString("share_appSecret"));
        }
        if(isInit("push_pushSecret", wxSetting)) {
            WXUpushPlugin.getInstance().initApplication(application, wxSetting.getString("push_pushSecret"));
        }

        if(isInit("uc_appName", wxSetting) && isInit("uc_appId", wxSetting)){
            WXUcPlugin.getInstance().initApplication(application, wxSetting.getString("uc_appName"), wxSetting.getString("uc_appId"));
        }

        if (isInit("toutiao_appName", wxSetting) && isInit("toutiao_appId", wxSetting)) {
            WXTouTiaoPlugin.getInstance().initApplication(application, wxSetting.getString("toutiao_appName"), wxSetting.getString("toutiao_appId"));
        }

        // This plugin starts with no key check, so setDeviceId in onCreate can act once this
        // start-up succeeds.
        WXMiitmdidPlugin.getInstance().initApplication(application);
    }

    public void onLaunchApp(Activity activity) {
        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        // Uses the same key check as applicationCreate, so the launch event reaches the plugin
        // only when it was configured. The activation below is sent on every launch, whatever the
        // config.
        if(isInit("uc_appName", wxSetting)  && isInit("uc_appId", wxSetting)){
            WXUcPlugin.getInstance().onLaunchApp();
        }
        Play800Data.getInstance().onActivate();
    }

    /**
     * Relies on applicationCreate having run first, because WXMiitmdidPlugin.setDeviceId does
     * nothing unless its initApplication succeeded.
     */
    public void onCreate(Activity activity){
        WXUpushPlugin.getInstance().onCreate(activity);
        WXMiitmdidPlugin.getInstance().setDeviceId(activity);
    }

    public void submitRoleData(Activity activity, SubmitData data) {
        // Type id 0 sends a login through Play800Data, 1 reports a registration to several
        // plugins, and 2 reports a level-up. Any other id is ignored.
        switch (data.getTypeId()) {
            case 0:
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_ENTER_SERVER");
                Play800Data.getInstance().onLogin(data);
                break;
            case 1:
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_CREATE_ROLE");
                // Besides the registration reports, the push alias is set to the sdk uid, or to
                // "0" when that uid is empty or null, so the alias value is never empty.
                WXGdtPlugin.getInstance().onRegister();
                // 推送别名
                WXUpushPlugin.getInstance().addAlias(activity, "UserId", TextUtils.isEmpty(data.getSdkUid()) ? "0" : data.getSdkUid());
                WXTouTiaoPlugin.getInstance().setRegister();
                WXUcPlugin.getInstance().onRegisterEvent();
                WXUcPlugin.getInstance().onRoleEVent();
                break;
            case 2:
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_LEVELUP");
                WXUcPlugin.getInstance().onUpgradeEvent();
                break;
            default:
                break;
        }
    }

    /**
     * 向各插件上报充值
     */
    public void payHandler() {
        // 广点通上报充值
        WXGdtPlugin.getInstance().onPurchase();
        // WXGdtPlugin and WXTouTiaoPlugin each skip this purchase report unless their own
        // initApplication succeeded, so a payment only reaches plugins that started.
        WXTouTiaoPlugin.getInstance().setPurchase();
        WXUcPlugin.getInstance().onPayEvent();
    }

    public void onResume(Activity activity) {
        WXGdtPlugin.getInstance().onResume();
        WXTouTiaoPlugin.getInstance().onResume(activity);
    }
    public void onPause(Activity activity){
        WXTouTiaoPlugin.getInstance().onPause(activity);
    }

    /**
     * 初始化配置
     */
    private void initConfig(Context context){
        WXControlCenter.getInstance().initConfig(context);
    }

    /**
     * A key counts as set unless its value is null, "", or "0". For example, "0" gives false, ""
     * gives false, and "abc" gives true. The setting is read twice, once for each test.
     */
    private boolean isInit(String key, WXSetting setting){
        return !"0".equals(setting.getString(key)) && !TextUtils.isEmpty(setting.getString(key));
    }

}
