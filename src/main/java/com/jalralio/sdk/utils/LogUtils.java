package com.jalralio.sdk.utils;

import android.util.Log;

/**
 * Both methods log at error level with a "play800_" tag prefix, while isDebug is true.
 */
public class LogUtils {


    public static final Boolean isDebug=true;
    private static final String TAG = "play800";

    public static void e(String TAG,String TEXT){
        //控制日志开关
        if (isDebug){
            Log.e("play800_" + TAG, TEXT);
        }
    }
    public static void d(String TAG,String TEXT){

        if (isDebug){
            Log.e("play800_" + TAG, TEXT);
        }
    }

}
