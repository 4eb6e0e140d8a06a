/*
 * Forwards application start-up and game lifecycle events to an optional class loaded by name at
 * run time, so the host builds and runs whether or not that class is packaged. initApplication
 * must run first, because it calls the target's init method and only sets the shared static flag
 * when nothing throws, and every event method checks that flag. Each call builds a fresh instance
 * of the target class through its no-argument constructor and hands it, with a method name and
 * argument list, to WXReflectUtil.invoke. Any exception, such as the class being absent, is logged
 * and swallowed.
 */
package com.wx.platform.plugin;

import android.app.Application;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.WXReflectUtil;

public class WXUcPlugin {
    private static final String TAG = "uc_action_plugin";
    private static WXUcPlugin instance;
    /**
     * Static, so it is shared by every caller; it starts false and stays false after a failed
     * init, which turns every event method into a no-op.
     */
    private static boolean isInit;
    /**
     * Resolved with Class.forName on every call; if it cannot be loaded, the call drops into its
     * catch block.
     */
    private static final String UC_CLASS = "com.wx.uc.WXUc";
    private static final String UC_INIT="initApplication";
    private static final String UC_LAUNCHER="onLaunchApp";
    private static final String UC_UP="onUpgradeEvent";
    private static final String UC_CREATE="onRoleEVent";
    private static final String UC_REGISTER="onRegisterEvent";
    private static final String UC_PURCHASE="onPayEvent";

    private WXUcPlugin(){

    }

    /**
     * Lazily creates the single shared instance; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static WXUcPlugin getInstance(){
        if(instance==null){
            synchronized (WXUcPlugin.class){
                if(instance==null){
                    instance=new WXUcPlugin();
                }
            }
        }
        return  instance;
    }

    public void initApplication(Application application,String gameID, String channel){
        LogTools.e(TAG,"uc initApplication");
        try {
            // These types must match the target method's declared parameters in this order for the
            // lookup by name to find it.
            Class[] paramsTypes={Application.class,String.class, String.class};
            WXReflectUtil.invoke(UC_CLASS, Class.forName(UC_CLASS).newInstance(),UC_INIT,paramsTypes,new Object[]{application,gameID, channel});
            // Reached only when the reflective call did not throw.
            isInit=true;
        }catch (Exception e){
            // Resetting here means a later failed init disables events even after an earlier
            // success.
            isInit=false;
            LogTools.e(TAG,"uc plugin not found ignore error");
            LogTools.e(TAG,"error: "+e.getMessage());
        }
    }

    public void onLaunchApp(){
        // Before a successful initApplication this returns without doing anything or logging.
        if(isInit){
            try {
                LogTools.e(TAG,"uc onLaunchApp");
                // Empty arrays select the no-argument form of the target method.
                Class[] paramsTypes={};
                Object[] paramsValues={};
                WXReflectUtil.invoke(UC_CLASS, Class.forName(UC_CLASS).newInstance(),UC_LAUNCHER,paramsTypes,paramsValues);
            }catch (Exception e){
                LogTools.e(TAG,"uc plugin not found ignore error");
                LogTools.e(TAG,"error: "+e.getMessage());
            }
        }
    }

    public void onUpgradeEvent(){
        if(isInit){
            try {
                LogTools.e(TAG,"uc onUpgradeEvent");
                Class[] paramsTypes={};
                Object[] paramsValues={};
                WXReflectUtil.invoke(UC_CLASS, Class.forName(UC_CLASS).newInstance(),UC_UP,paramsTypes,paramsValues);
            }catch (Exception e){
                LogTools.e(TAG,"uc plugin not found ignore error");
                LogTools.e(TAG,"error: "+e.getMessage());
            }
        }
    }

    public void onRoleEVent(){
        if(isInit){
            try {
                LogTools.e(TAG,"uc onRoleEVent");
                Class[] paramsTypes={};
                Object[] paramsValues={};
                WXReflectUtil.invoke(UC_CLASS, Class.forName(UC_CLASS).newInstance(),UC_CREATE,paramsTypes,paramsValues);
            }catch (Exception e){
                LogTools.e(TAG,"uc plugin not found ignore error");
                LogTools.e(TAG,"error: "+e.getMessage());
            }
        }
    }

    public void onRegisterEvent(){
        if(isInit){
            try {
                LogTools.e(TAG,"uc onRegisterEvent");
                Class[] paramsTypes={};
                Object[] paramsValues={};
                WXReflectUtil.invoke(UC_CLASS, Class.forName(UC_CLASS).newInstance(),UC_REGISTER,paramsTypes,paramsValues);
            }catch (Exception e){
                LogTools.e(TAG,"uc plugin not found ignore error");
                LogTools.e(TAG,"error: "+e.getMessage());
            }
        }
    }

    public void onPayEvent(){
        if(isInit){
            try {
                LogTools.e(TAG,"uc onPayEvent");
                Class[] paramsTypes={};
                Object[] paramsValues={};
                WXReflectUtil.invoke(UC_CLASS, Class.forName(UC_CLASS).newInstance(),UC_PURCHASE,paramsTypes,paramsValues);
            }catch (Exception e){
                LogTools.e(TAG,"uc plugin not found ignore error");
                LogTools.e(TAG,"error: "+e.getMessage());
            }
        }
    }
}
