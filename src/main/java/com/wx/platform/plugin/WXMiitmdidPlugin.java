/*
 * Drives an optional class, named in class_name, by reflection, so its absence only disables these
 * calls. initApplication is started with no key check from WXInterface.applicationCreate and sets
 * the static isInit flag. setDeviceId and getOAID call through only when that flag is true.
 * getOAID returns a string that defaults to "0".
 */
package com.wx.platform.plugin;

import android.app.Application;
import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.WXReflectUtil;

public class WXMiitmdidPlugin {

    private static final String TAG = "miit_action_plugin";

    /**
     * True only when initApplication finished without an exception. A failed call resets it to
     * false.
     */
    private static boolean isInit;

    private static final String class_name = "com.wx.miit.WXMiitmdid";

    private static final String method_initApplication = "initApplication";
    private static final String method_setDeviceId = "setDeviceId";
    private static final String method_getOAID = "getOAID";
    
    private static WXMiitmdidPlugin instance;

    private WXMiitmdidPlugin() {

    }

    public static WXMiitmdidPlugin getInstance() {
        if (null == instance) {
            synchronized (WXMiitmdidPlugin.class) {
                if (null == instance) {
                    instance = new WXMiitmdidPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void initApplication(Application application) {
        LogTools.e(TAG, "miit_mdid initApplication");
        try {
            Class<?> data = Class.forName(class_name);
            Class<?>[] param = new Class[] {
                    Application.class
            };
            // A fresh instance from newInstance is passed each time, and the single Application
            // parameter type must match the target method's declaration.
            WXReflectUtil.invoke(class_name,
                    data.newInstance(),
                    method_initApplication,
                    param,
                    new Object[] {
                            application
                    });
            isInit = true;
        } catch (Exception e) {
            isInit = false;
            LogTools.e(TAG, "miit_mdid plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
        }
    }

    public void setDeviceId(Context context) {
        // Without a successful initApplication the call is skipped, and nothing is logged.
        if(isInit){
            try {
                LogTools.e(TAG, "miit_mdid setDeviceId");
                Class<?> data = Class.forName(class_name);
                Class<?>[] param = new Class[] {
                        Context.class
                };
                WXReflectUtil.invoke(class_name,
                        data.newInstance(),
                        method_setDeviceId,
                        param,
                        new Object[] {
                                context
                        });
            } catch (Exception e) {
                LogTools.e(TAG, "miit_mdid plugin not found ignore error");
                LogTools.e(TAG, "error: " + e.getMessage());
            }
        }
    }

    public String getOAID(){
        // This default is returned when the plugin was never initialised or when the reflective
        // call throws. For example, an absent class gives "0".
        String oaid = "0";
        if(isInit){
            try {
                Class<?> data = Class.forName(class_name);
                Class<?>[] param = new Class[] {

                };
                // The reflective result is turned into text with String.valueOf before being
                // logged and returned.
                oaid = String.valueOf(WXReflectUtil.invoke(class_name,
                        data.newInstance(),
                        method_getOAID,
                        param,
                        new Object[] {

                        }));
            } catch (Exception e) {
                LogTools.e(TAG, "miit_mdid plugin not found ignore error");
                LogTools.e(TAG, "error: " + e.getMessage());
            }
        }
        LogTools.e(TAG, "miit_mdid_oaid:" + oaid);
        return oaid;
    }


}
