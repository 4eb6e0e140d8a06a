/*
 * Bridges push-service calls to an optional class loaded by name. initApplication invokes the
 * target's init method with a context and app id and records success in a static flag. onCreate
 * and addAlias are forwarded only once that flag is set. Each forwarded call creates a new target
 * instance by reflection and passes it to WXReflectUtil.invoke, and every exception is logged and
 * ignored.
 */
package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.WXReflectUtil;

public class WXUpushPlugin {
    private static final String TAG = "push_action_plugin";
    private static WXUpushPlugin instance;
    /**
     * Shared static flag that is false until initApplication succeeds and is set back to false if
     * a later init throws.
     */
    private static boolean isInit;
    private static final String class_name = "com.wx.upush.WXPush";
    private static final String method_init="initApplication";
    private static final String method_onCreate="onCreate";
    private static final String method_addAlias="addAlias";

    public static WXUpushPlugin getInstance(){
        if(instance==null){
            synchronized (WXUpushPlugin.class){
                if(instance==null){
                    instance=new WXUpushPlugin();
                }
            }
        }
        return  instance;
    }

    public void initApplication(Context context,String appid){
        try {
            LogTools.e(TAG,"push onCreate");
            // This must line up with the target's initApplication(Context, String) for the lookup
            // by name to succeed.
            Class[] paramsTypes={Context.class, String.class};
            WXReflectUtil.invoke(class_name, Class.forName(class_name).newInstance(),method_init,paramsTypes,new Object[]{context,appid});
            isInit=true;
        }catch (Exception e){
            LogTools.e(TAG,"push plugin not found ignore error");
            LogTools.e(TAG,"error: "+e.getMessage());
            isInit=false;
        }
    }
    public void onCreate(Context context){
        if(isInit){
            try {
                LogTools.e(TAG,"push onCreate");
                Class[] paramsTypes={Context.class};
                WXReflectUtil.invoke(class_name, Class.forName(class_name).newInstance(),method_onCreate,paramsTypes,new Object[]{context});
            }catch (Exception e){
                LogTools.e(TAG,"push plugin not found ignore error");
                LogTools.e(TAG,"error: "+e.getMessage());
            }
        }
    }

    public void addAlias(Context context,String alias, String cpr) {
        if(isInit){
            try {
                LogTools.e(TAG,"push addAlias");
                // Three parameters in this order: context, alias, then the cpr value, matching the
                // values array passed below.
                Class[] paramsTypes={Context.class, String.class, String.class};
                WXReflectUtil.invoke(class_name, Class.forName(class_name).newInstance(),method_addAlias,paramsTypes,new Object[]{context,alias,cpr});
            }catch (Exception e){
                LogTools.e(TAG,"push plugin not found ignore error");
                LogTools.e(TAG,"error: "+e.getMessage());
            }
        }
    }
}
