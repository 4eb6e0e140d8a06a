/*
 * Builds a WXUser from login details plus a JSON data string made from the SDK settings and
 * caller-supplied extra fields. getWxUser reads the shared WXSetting from WXControlCenter, fills
 * in default channel values, and asks getData for the JSON. It returns null when the settings were
 * not loaded successfully or the JSON could not be built.
 */
package com.wx.platform.utils;

import android.text.TextUtils;

import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;
import com.wx.platform.model.WXUser;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXGetUserInfoJson {
    /**
     * @param uid 用户ID
     * @param name 用户昵称
     * @param sessionid 用户会话信息
     * @param channelID 渠道ID
     * @param channelName 渠道名称
     * @param map 附加字段
     * @return 用户信息 WXUser
     */
    public static WXUser getWxUser(String uid, String name, String sessionid, String channelID, String channelName, Map<String, String> map) {
        // The user's channel id comes from the setting key channel, or 116 without it; a non-empty
        // channelID only changes the channel written into the data JSON. Example: channelID "9"
        // with setting channel "5" gives channelId "5" and data channel "9".
        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        if (wxSetting.isSuccessful()) {
            String channel="";
            if(wxSetting.containsKey("channel")){
                channel=wxSetting.getString("channel");
            }else{
                channel="116";
            }
            if(TextUtils.isEmpty(channelName)){
                channelName="Play800";
            }

            String dataChannel=channelID;
            if(TextUtils.isEmpty(channelID)){
                dataChannel=channel;
            }

            // getData returns an empty string on any failure, such as a null map, which makes this
            // method return null.
            String json=getData(map,dataChannel);
            if(!TextUtils.isEmpty(json)){
                WXUser wxuser = new WXUser();
                wxuser.setUid(uid);
                wxuser.setName(name);
                wxuser.setSessionId(sessionid);
                wxuser.setChannelId(channel);
                wxuser.setChannelName(channelName);
                wxuser.setData(json);
                return wxuser;
            }
        }
        return null;
    }

    private static void publicParameters(JSONObject jsonObject){
        try {
            WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
            if (wxSetting.isSuccessful()) {
                jsonObject.put("site", wxSetting.getString("play800_site"));
                if (wxSetting.containsKey("channel")) {
                    jsonObject.put("channel", wxSetting.getString("channel"));
                } else {
                    jsonObject.put("channel", "116");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String getData(Map<String, String> map,String channel) {
        try {
            JSONObject json = new JSONObject();
            WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
            // When the settings did not load, the JSON holds only the map's entries.
            if (wxSetting.isSuccessful()) {
                json.put("site", wxSetting.getString("play800_site"));
                json.put("channel", channel);
            }

            // Extra fields are added after site and channel, so a map key named site or channel
            // overwrites those values. Keys and values must be Strings, or the cast throws and
            // getData returns an empty string.
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                json.put(key, val);
            }
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
