/*
 * Wraps one SharedPreferences file, named by the name constant, behind a lazily created singleton,
 * and every put commits synchronously. The preferences object is kept in a static field set by the
 * first construction, so the context passed to later getUtils calls is ignored. If that first
 * context was null, sp stays null: puts do nothing, and gets return "", 0 or false instead of the
 * given default.
 */
package com.jalralio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPutils {
    public static final String name ="wxsdk";
    //防沉迷
    public final static String INFANT_TIME = "infant_time_";
    private SPutils(Context context) {
        if (context == null) {
            return;
        }
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SPutils instance;
    private static SharedPreferences sp;

    public static SPutils getUtils(Context context) {
        if (instance == null) {
            synchronized (SPutils.class) {
                if (instance == null) {
                    instance = new SPutils(context);
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        if (sp != null) {
            sp.edit().putString(key, value).commit();
        }
    }

    public String getString(String key, String defValue) {
        if (sp != null) {
            return sp.getString(key, defValue);
        }
        return "";
    }

    public void putInt(String key, int value) {
        if (sp != null) {
            sp.edit().putInt(key, value).commit();
        }
    }

    public int getInt(String key, int defValue) {
        if (sp != null) {
            return sp.getInt(key, defValue);
        }
        return 0;
    }

    public void putBoolean(String key, boolean value) {
        if (sp != null) {
            sp.edit().putBoolean(key, value).commit();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (sp != null) {
            return sp.getBoolean(key, defValue);
        }
        return false;
    }
}
