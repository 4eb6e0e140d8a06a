/*
 * Wraps an optional share class, named by SHARE_CLASS, through reflection. init records success in
 * the static isInit flag. showShare calls through only when that flag is true. When the flag is
 * false, or the call throws, showShare reports success to the listener with "default" instead of
 * an error.
 */
package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.utils.WXReflectUtil;

public class WXSharePlugin {

    private static final String TAG = "share_action_plugin";

    /**
     * Static flag set to true only when init's reflective call completes. A failed init resets it
     * to false.
     */
    private static boolean isInit;

    private static final String SHARE_CLASS = "com.wx.share.WXShare";
    private static final String SHARE_INIT_METHOD = "onCreate";
    private static final String SHARE_SHOW_METHOD = "showShare";
    private static WXSharePlugin instance;

    private WXSharePlugin() {

    }

    public static WXSharePlugin getInstance() {
        if (null == instance) {
            synchronized (WXSharePlugin.class) {
                if (null == instance) {
                    instance = new WXSharePlugin();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context, String appKey, String appSecreKey) {
        LogTools.e(TAG, "分享 onCreate");
        try {
            Class<?> data = Class.forName(SHARE_CLASS);
            Class<?>[] param = new Class[] {
                Context.class, String.class, String.class
            };
            // SHARE_INIT_METHOD is looked up with a Context and two String parameters, on a new
            // instance each time.
            WXReflectUtil.invoke(SHARE_CLASS,
                data.newInstance(),
                SHARE_INIT_METHOD,
                param,
                new Object[] {
                    context, appKey, appSecreKey
                });
            isInit = true;
        } catch (Exception e) {
            LogTools.e(TAG, "share plugin not found ignore error");
            LogTools.e(TAG, "error: " + e.getMessage());
            isInit = false;
        }
    }

    /**
     * 分享
     */
    public void showShare(Context context, String url, String text, String iconPath, String title, String imageUrl, WXShareListener listener) {
        LogTools.e(TAG, "开始分享 showShare");
        if (isInit) {
            try {
                Class<?> data = Class.forName(SHARE_CLASS);
                Class<?>[] param = new Class[] {
                        Context.class, String.class, String.class, String.class, String.class, String.class, WXShareListener.class
                };
                // Seven arguments go in the declared order: context, url, text, icon path, title,
                // image url, listener.
                WXReflectUtil.invoke(SHARE_CLASS,
                        data.newInstance(),
                        SHARE_SHOW_METHOD,
                        param,
                        new Object[] {
                                context, url, text, iconPath, title, imageUrl, listener
                        });
            } catch (Exception e) {
                LogTools.e(TAG, "share plugin not found ignore error");
                LogTools.e(TAG, "error: " + e.getMessage());
                // A null listener is allowed. In that case the fallback success call is simply
                // skipped.
                if (null != listener) {
                    listener.onShareSuccess("default");
                }
            }
        } else {
            // The same fallback applies when init never succeeded, and no class lookup is
            // attempted.
            if (null != listener) {
                listener.onShareSuccess("default");
            }
        }

    }





}
