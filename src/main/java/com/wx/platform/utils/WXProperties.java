/*
 * Loads the SDK configuration from the asset wxsdk.ini, read as UTF-8 Java properties, and wraps
 * it in a WXSetting. getAssetsProConfig returns a plain map of trimmed keys and values, or null
 * when the file cannot be opened or parsed.
 */
package com.wx.platform.utils;

import android.content.Context;

import com.wx.platform.model.WXSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class WXProperties {

    private static WXProperties instance;

    private WXProperties(){
    }

    public static WXProperties getInstance(){
        if(instance==null){
            synchronized (WXProperties.class){
                if(instance==null){
                    instance=new WXProperties();
                }
            }
        }
        return instance;
    }

    public WXSetting getPropertiesData(Context context) {
        // A missing or unreadable file passes null to the WXSetting constructor.
        Map<String,String> config=getAssetsProConfig(context,"wxsdk.ini");
        return new WXSetting(config);
    }

    public Map<String, String>  getAssetsProConfig(Context context, String fileName) {
        Properties properties;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open(fileName), "utf-8");
            reader = new BufferedReader(inputStreamReader);
            properties = new Properties();
            properties.load(reader);
            Map<String, String> result = new HashMap<>();
            for (Object objKey : properties.stringPropertyNames()) {
                String key = objKey.toString().trim();
                // Trailing spaces are kept by properties loading, so trimming here turns a line
                // "channel=116  " into the value 116.
                String value = properties.getProperty(key).trim();
                // Keeps the first value if two names end up identical after trimming.
                if (!result.containsKey(key)){
                    result.put(key, value);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(inputStreamReader!=null&&reader!=null){
                    inputStreamReader.close();
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
