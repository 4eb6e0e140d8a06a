/*
 * Sends start-up, resume, pause, registration and purchase events through reflection to the
 * optional class named in TT_CLASS, so the host runs whether or not that class is packaged.
 * initApplication must succeed first, because it sets the static isInit flag and every other
 * method checks that flag before doing any work. Each call loads the class with Class.forName,
 * creates a new instance with newInstance, and passes the method name, parameter types and
 * arguments to WXReflectUtil.invoke. Every exception is logged and dropped, and nothing is
 * returned to the caller.
 */
package com.wx.platform.plugin;

import android.app.Activity;
import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.WXReflectUtil;

public class WXTouTiaoPlugin {

    private static final String TAG = "toutiao_action_plugin";

    /**
     * Static, so it is shared by all callers. It is true only after an initApplication call threw
     * nothing, and reset to false when one fails.
     */
    private static boolean isInit;

    /**
     * Used both for Class.forName and as the first argument to WXReflectUtil.invoke, and each
     * method-name constant below must exist on that class.
     */
    private static final String TT_CLASS = "com.wx.tt.WXTouTiao";
    private static final String TT_INIT = "initApplication";
    private static final String TT_RESUME = "onResume";
    private static final String TT_PAUSE = "onPause";
    private static final String TT_REGISTER = "setRegister";
    private static final String TT_PURCHASE = "setPurchase";
    
    private static WXTouTiaoPlugin instance;

    private WXTouTiaoPlugin() {

    }

    public static WXTouTiaoPlugin getInstance() {
        if (null == instance) {
            synchronized (WXTouTiaoPlugin.class) {
                if (null == instance) {
                    instance = new WXTouTiaoPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void initApplication(Context context, String appName, String appId) {
        LogTools.e(TAG, "toutiao initApplication");
        try {
            // A missing class raises ClassNotFoundException here, which the catch turns into
            // isInit being false.
            Class<?> data = Class.forName(TT_CLASS);
            Class<?>[] param = new Class[] {
                    Context.class, String.class, String.class
            };
            WXReflectUtil.invoke(TT_CLASS,
                    data.newInstance(),
                    TT_INIT,
                    param,
                    new Object[] {
                            context, appName, appId
                    });
            // Placed after the invoke, so a failing call never enables the other events.
            isInit = true;
        } catch (Exception e) {
            isInit = false;
            LogTools.e(TAG, "toutiao plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    public void onResume(Activity activity) {
        // Called from WXInterface.onResume. The call is skipped unless initApplication succeeded.
        if (isInit) {
            try {
                LogTools.e(TAG, "toutiao resume");
                Class<?> data = Class.forName(TT_CLASS);
                // A single Activity parameter, matching the one argument passed below.
                Class<?>[] param = new Class[] {
                        Activity.class
                };
                WXReflectUtil.invoke(TT_CLASS,
                        data.newInstance(),
                        TT_RESUME,
                        param,
                        new Object[] {
                                activity
                        });
            } catch (Exception e) {
                LogTools.e(TAG, "toutiao plugin not found ignore error");
                LogTools.e(TAG, "error: " + e.getMessage());
            }
        }
    }

    public void onPause(Activity activity) {
        // Pause mirrors onResume, with the same guard and the same Activity parameter. Only the
        // method name differs.
        if (isInit) {
            try {
                LogTools.e(TAG, "toutiao pause");
                Class<?> data = Class.forName(TT_CLASS);
                Class<?>[] param = new Class[] {
                        Activity.class
                };
                WXReflectUtil.invoke(TT_CLASS,
                        data.newInstance(),
                        TT_PAUSE,
                        param,
                        new Object[] {
                                activity
                        });
            } catch (Exception e) {
                LogTools.e(TAG, "toutiao plugin not found ignore error");
                LogTools.e(TAG, "error: " + e.getMessage());
            }
        }
    }

    /**
     * 注册上报
     */
    public void setRegister() {
        // Reached from WXInterface.submitRoleData when the type id is 1. It does nothing before a
        // successful initApplication.
        if (isInit) {
            try {
                LogTools.e(TAG, "toutiao register");
                Class<?> data = Class.forName(TT_CLASS);
                // Empty parameter and argument arrays target the method that takes no arguments.
                Class<?>[] param = new Class[] {

                };
                WXReflectUtil.invoke(TT_CLASS,
                        data.newInstance(),
                        TT_REGISTER,
                        param,
                        new Object[] {

                        });
            } catch (Exception e) {
                LogTools.e(TAG, "toutiao plugin not found ignore error");
                LogTools.e(TAG, "error: " + e.getMessage());
            }
        }
    }

    /**
     * 充值上报
     */
    public void setPurchase() {
        // Reached from WXInterface.payHandler. The event carries no amount or order data, only the
        // method call itself.
        if (isInit) {
            try {
                LogTools.e(TAG, "toutiao purchase");
                Class<?> data = Class.forName(TT_CLASS);
                Class<?>[] param = new Class[] {

                };
                WXReflectUtil.invoke(TT_CLASS,
                        data.newInstance(),
                        TT_PURCHASE,
                        param,
                        new Object[] {

                        });
            } catch (Exception e) {
                LogTools.e(TAG, "toutiao plugin not found ignore error");
                LogTools.e(TAG, "error: " + e.getMessage());
            }
        }
    }
}
