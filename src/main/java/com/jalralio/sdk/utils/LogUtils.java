/*
 * Both methods send the text through Log.e with a fixed prefix added to the tag, and only while
 * isDebug is true.
 */
package com.jalralio.sdk.utils;

import android.util.Log;

public class LogUtils {


    public static final Boolean isDebug=true;
    private static final String TAG = "play800";

    public static void e(String tag,String text){
        //控制日志开关
        if (isDebug){
            Log.e("play800_" + tag, text);
        }
    }
    public static void d(String tag,String text){

        if (isDebug){
            Log.e("play800_" + tag, text);
        }
    }

}
