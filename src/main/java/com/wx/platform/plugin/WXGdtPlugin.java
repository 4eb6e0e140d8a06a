/*
 * Sends start-up, resume, registration and purchase events by reflection to the optional class
 * named in class_name, so the host still builds and runs when that class is not packaged.
 * initApplication must succeed first, because it sets the shared static isInit flag and the other
 * three methods do nothing while that flag is false. Each call loads the class by name, builds a
 * fresh instance with newInstance, and passes the method name, parameter types and arguments to
 * WXReflectUtil.invoke. Any exception is logged and dropped.
 */
package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.WXReflectUtil;

public class WXGdtPlugin {

    private static final String TAG = "gdt_action_plugin";

    /**
     * Static and written only by initApplication: true after a call that threw nothing, and reset
     * to false when a later call fails.
     */
    private static boolean isInit;

    /**
     * The fully qualified name is passed both to Class.forName and to WXReflectUtil.invoke, and
     * the method-name constants below must exist on that class.
     */
    private static final String class_name = "com.wx.gdt.WXGdtSdk";

    private static final String method_initApplication = "initApplication";
    private static final String method_onResume = "onResume";
    private static final String method_onRegister = "onRegister";
    private static final String method_onPurchase = "onPurchase";
    private static WXGdtPlugin instance;

    private WXGdtPlugin() {

    }

    public static WXGdtPlugin getInstance() {
        if (null == instance) {
            synchronized (WXGdtPlugin.class) {
                if (null == instance) {
                    instance = new WXGdtPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void initApplication(Context context, String userId, String appSecreKey) {
        try {
            LogTools.e(TAG, "gdt onCreate");
            // Class.forName throws ClassNotFoundException when the class is absent. That lands in
            // the catch and leaves isInit false.
            Class<?> data = Class.forName(class_name);
            // The parameter types must match the target method's declared parameters in order:
            // Context, then user id, then key.
            Class<?>[] param = new Class[] {
                Context.class, String.class, String.class
            };
            WXReflectUtil.invoke(class_name,
                data.newInstance(),
                method_initApplication,
                param,
                new Object[] {
                    context, userId, appSecreKey
                });
            // Set only after invoke returns, so a failure anywhere above keeps every later event
            // disabled.
            isInit = true;
        } catch (Exception e) {
            isInit = false;
            LogTools.e(TAG, "gdt plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    /**
     * resume
     */
    public void onResume() {
        // The guard makes resume a no-op when start-up failed, with no class lookup attempted.
        if (isInit) {
            try {
                LogTools.e(TAG, "gdt resume");
                Class<?> data = Class.forName(class_name);
                // An empty type array and an empty argument array target the method that takes no
                // parameters. onRegister and onPurchase below follow the same pattern.
                Class<?>[] param = new Class[] {

                };
                WXReflectUtil.invoke(class_name,
                    data.newInstance(),
                    method_onResume,
                    param,
                    new Object[] {

                    });
            } catch (Exception e) {
                LogTools.e(TAG, "gdt plugin not found ignore error");
                LogTools.e(TAG, "error: " + e.getMessage());
            }
        }
    }

    /**
     * 注册上报
     */
    public void onRegister() {
        if (isInit) {
            try {
                LogTools.e(TAG, "gdt register");
                Class<?> data = Class.forName(class_name);
                Class<?>[] param = new Class[] {

                };
                WXReflectUtil.invoke(class_name,
                    data.newInstance(),
                    method_onRegister,
                    param,
                    new Object[] {

                    });
            } catch (Exception e) {
                LogTools.e(TAG, "gdt plugin not found ignore error");
                LogTools.e(TAG, "error: " + e.getMessage());
            }
        }
    }

    public void onPurchase() {
        if (isInit) {
            try {
                LogTools.e(TAG, "gdt puchase");
                Class<?> data = Class.forName(class_name);
                Class<?>[] param = new Class<?>[] {

                };
                WXReflectUtil.invoke(class_name,
                    data.newInstance(),
                    method_onPurchase,
                    param,
                    new Object[] {

                    });
            } catch (Exception e) {
                LogTools.e(TAG, "gdt plugin not found ignore error");
                LogTools.e(TAG, "error: " + e.getMessage());
            }
        }
    }


}
