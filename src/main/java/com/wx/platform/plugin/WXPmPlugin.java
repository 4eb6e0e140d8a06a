/*
 * Bridges an optional payment class, named by PM_CLASS, through reflection, so the host still runs
 * when that class is not packaged. Unlike the other plugins, it keeps no init flag. init and pmPay
 * each load the class, build a fresh instance and call through WXReflectUtil.invoke, and failures
 * are logged.
 */
package com.wx.platform.plugin;

import android.app.Activity;

import com.wx.common.tools.LogTools;
import com.wx.platform.callback.PMPayListener;
import com.wx.platform.model.PMDetail;
import com.wx.platform.utils.WXReflectUtil;

import java.util.List;

public class WXPmPlugin {
    private static String PM_CLASS = "com.wx.pm.WXPmControl";
    private static String PM_INIT = "onCreate";
    private static String PM_PAY = "pmPay";

    private static String TAG = "pm_action_plugin";

    private static WXPmPlugin instance;

    private WXPmPlugin() {

    }

    public static WXPmPlugin getInstance() {
        if (null == instance) {
            synchronized (WXPmPlugin.class) {
                if (null == instance) {
                    instance = new WXPmPlugin();
                }
            }
        }
        return instance;
    }

    public void init(String appId, String appKey, String rsaKey, String shareApkKey) {
        try {
            LogTools.e(TAG, "PM 初始化");
            Class<?> data = Class.forName(PM_CLASS);
            Class<?>[] param = new Class<?>[] {
                String.class, String.class, String.class, String.class
            };
            // The four strings are passed in the order appId, appKey, rsaKey, shareApkKey,
            // matching the four declared String parameter types.
            WXReflectUtil.invoke(PM_CLASS,
                    data.newInstance(),
                    PM_INIT,
                    param,
                    new Object[] {
                            appId, appKey, rsaKey, shareApkKey
                    });
        } catch (Exception e) {
            LogTools.e(TAG, "pm plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    public void pmPay(Activity activity, List<PMDetail> list, String gamdOrderId, String roleId, String mallId, PMPayListener callBack) {
        LogTools.e(TAG, "PM 开始pay");
        try {
            Class<?> data = Class.forName(PM_CLASS);
            // The declared types must line up with the six arguments below. List.class is the
            // erased type, so the PMDetail list is matched as a plain List.
            Class<?>[] param = new Class<?>[] {
                    Activity.class, List.class, String.class, String.class, String.class, PMPayListener.class
            };
            WXReflectUtil.invoke(PM_CLASS,
                    data.newInstance(),
                    PM_PAY,
                    param,
                    new Object[] {
                            activity, list, gamdOrderId, roleId, mallId, callBack
                    });
        } catch (Exception e) {
            // On any failure the callback's onPay is still called, so the caller is notified even
            // when the class is absent. callBack must therefore be non-null here, since it is used
            // without a check.
            callBack.onPay();
            LogTools.e(TAG, "pm plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }




}
