/*
 * Static helpers that post form parameters to the app server (WXConfig.HOST) and the report server
 * (WXConfig.DATA), then pass the parsed results to listener callbacks. Most requests start from
 * getPublicParameters, a HashMap signed with an MD5 of site, time and key. The activation and
 * login reports instead start from getDataParameters, a sorted map of device details signed by
 * getSign over every entry. Both builders read the settings held by WXControlCenter and its
 * current activity. If the settings failed to load or there is no activity, they return an empty
 * map and the request carries only the caller's own keys.
 */
package com.wx.platform.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.jalralio.sign.Play800Sign;
import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.DeviceTools;
import com.wx.common.tools.HttpTools;
import com.wx.common.tools.LogTools;
import com.wx.common.tools.Md5Tools;
import com.wx.common.tools.ProgressTools;
import com.wx.platform.callback.WXChannelCallBackListener;
import com.wx.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXHttpCallBack;
import com.wx.platform.callback.WXOrderCallBackListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.PMDetail;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.plugin.WXMiitmdidPlugin;
import com.wx.pm.WXCreateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXRequest {

    private static final String TAG = "WXRequest";
    public static final String FUNCTION_SIGN = "androidsign";
    private static final String DATA = "Data";

    public static void onChannelRequest(Map<String, String> params, WXChannelCallBackListener listener) {
        WXHttpTask task = new WXHttpTask();
    }

    /**
     * Builds its own parameter map rather than using getPublicParameters, and sends nothing if the
     * settings are not loaded. The response body is only logged and is never passed to a caller.
     */
    public static void onLoginVerification(String uid, String sessionId, String data) {
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        if (!setting.isSuccessful()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Seconds since the epoch. The same value is both signed and sent as "time", so the two
        // always agree.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = Play800Sign.getSign(setting.getString("play800_site"), setting.getString("play800_key"), time);
        params.put("data", data);
        params.put("uid", uid);
        params.put("sessionid", sessionId);
        params.put("sign", sign);
        params.put("time", time);
        params.put("site", setting.getString("play800_site"));
        // Logs the full URL with the parameters joined as a query string before the POST is sent.
        printLog(WXConfig.HOST + WXConfig.APP_SERVER_URL_LOGIN_VERIFY, params);
        HttpTools.doPostRequest(WXConfig.HOST +
                WXConfig.APP_SERVER_URL_LOGIN_VERIFY, params, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                if (response.isSuccessful()) {
                    LogTools.e(TAG, "测试登录验证接口:" + response.getBody());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * Reports a client-side payment success for orderId. The response is ignored, so the caller
     * gets no result.
     */
    public static void onPaySucceed(String orderId) {
        Map<String, String> params = getPublicParameters();
        params.put("orderid", orderId);
        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.APP_SERVER_URL_PAY_SUCCESS, params, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
                e.printStackTrace();
            }
        });
    }

    public static void onChannelOrderRequest(Activity context,
                                             Map<String, String> params,
                                             final WXChannelCallBackListener listener) {
        WXHttpTask task = new WXHttpTask();
        Map<String, String> param = getPublicParameters();
        // Caller values overwrite public ones that share a key. For example, passing "channel"
        // replaces the default channel.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            param.put(entry.getKey(), entry.getValue());
        }
        // Every merged pair, including sign and time, is packed into one JSON object that travels
        // as a single string.
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            try {
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // After this, the request body holds only the "data" field. The public parameters reach
        // the server only inside that JSON.
        param.clear();
        param.put("data", object.toString());
        // Success and failure from the HTTP layer go straight to the caller's listener without
        // further parsing.
        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.APP_SERVER_CHANNELORDER, param, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> params) {
                listener.onSuccess(params);
            }

            @Override
            public void onFailure(String error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * Same merge-then-wrap-in-"data" flow as onChannelOrderRequest, but posted to the channel user
     * info path.
     */
    private void onChannelUserRequest(Map<String, String> params, final WXChannelCallBackListener listener) {
        Map<String, String> param = getPublicParameters();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            param.put(entry.getKey(), entry.getValue());
        }
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            try {
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        param.clear();
        param.put("data", object.toString());
        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.APP_SERVER_URL_GETCHANNELUSER, param, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> params) {
                listener.onSuccess(params);
            }

            @Override
            public void onFailure(String error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * Asks the server whether orderId was paid. Only result 0 with data.status true yields
     * onSuccess(null). Status false, a nonzero result, a JSON parse error and a network error each
     * lead to a different failure message.
     */
    private void onChannelCheckOrderRequest(String orderId, final WXChannelCallBackListener listener) {
        Map<String, String> params = getPublicParameters();
        params.put("orderid", orderId);
        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.APP_SERVER_URL_CHECKORDER, params, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.getBody());
                        LogTools.e(TAG, response.getBody());
                        if (object.getInt("result") == 0) {
                            JSONObject data = object.getJSONObject("data");
                            if (data.getBoolean("status")) {
                                listener.onSuccess(null);
                            } else {
                                listener.onFailure("未支付或支付失败");
                            }
                        } else {
                            listener.onFailure("请求失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailure("解析异常");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                listener.onFailure("网络异常");
            }
        });
    }

    /**
     * Sends the order fields from WXPayInfo together with the public parameters. On success, the
     * server's "paytype" value is turned into a list of PMDetail choices for the listener.
     */
    public static void onCreateOrderRequest(String sdkUid,
                                            final String sdkUsername,
                                            final WXPayInfo info,
                                            final WXOrderCallBackListener mListener) {
        Map<String, String> params = getPublicParameters();
        params.put("orderId", info.getOrderId());
        params.put("serverId", info.getServerId());
        params.put("extraInfo", info.getExtraInfo());
        params.put("roleId", info.getRoleId());
        params.put("roleName", info.getRoleName());
        params.put("grade", info.getRoleLevel());
        // Price and ratio are turned into strings by concatenation, so they use the default Java
        // formatting of their types.
        params.put("amount", info.getPrice() + "");
        // The product description is sent under three keys: subject, desc and productDesc.
        params.put("subject", info.getProductDesc());
        params.put("desc", info.getProductDesc());
        params.put("productDesc", info.getProductDesc());
        params.put("productName", info.getProductName());
        params.put("ratio", info.getRatio() + "");

        params.put("uid", sdkUid);
        params.put("username", sdkUsername);
        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.APP_SERVER_URL_CREATE_ORDER,
                params,
                new WXHttpCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> params) {
                        try {
                            List<PMDetail> listDetail = new ArrayList<>();
                            // A missing "paytype" becomes the empty string, and new JSONArray("")
                            // throws JSONException, so the listener gets orderFailure("解析异常")
                            // rather than an empty list.
                            String payType = params.get("paytype");
                            JSONArray array = new JSONArray(payType == null ? "" : payType);
                            // For example, '[{"paytype":"a","desc":"b"}]' gives one PMDetail with
                            // paytype "a" and desc "b". An entry missing either key throws, which
                            // fails the whole order.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String type = object.getString("paytype");
                                String desc = object.getString("desc");
                                PMDetail item = new PMDetail();
                                item.setDesc(desc);
                                item.setPaytype(type);
                                listDetail.add(item);
                            }
                            mListener.orderSuccess(listDetail);
                        } catch (JSONException e) {
                            // 解析异常
                            mListener.orderFailure("解析异常");
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        mListener.orderFailure(error);
                    }
                });
    }

    /**
     * Asks for a payment order for orderId with the chosen pay type. The listener receives the
     * server's "order_id" value, which is null if that key is absent from the map.
     */
    public static void onPMOrderRequest(Activity context, String orderId, String type,
                                        final WXCreateListener listener) {
        Map<String, String> params = getPublicParameters();
        params.put("orderId", orderId);
        params.put("paytype", type);
        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.PM_CREATE_PM_ORDER, params, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> params) {
                String orderId = params.get("order_id");
                listener.onSuccess(orderId);
            }

            @Override
            public void onFailure(String error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * The parameters are built before the context check, but a null activity returns with no
     * request and no callback.
     */
    public static void onPmCheckRequest(Activity context, String orderId, final WXCreateListener listener) {
        Map<String, String> params = getPublicParameters();
        params.put("orderId", orderId);
        if (context == null) {
            return;
        }
        // The progress dialog is dismissed on every completion path: in the finally block, in the
        // empty-body branch and in onError.
        final ProgressDialog dialog = ProgressTools.show(context, "", "请求中");
        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.PM_CHECK_PM_ORDER, params, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                if (!TextUtils.isEmpty(response.getBody())) {
                    try {
                        JSONObject object = new JSONObject(response.getBody());
                        // "data" is read before "result", so a body without "data" throws and is
                        // reported as a network failure, whatever its result code.
                        JSONObject dataObject = object.getJSONObject("data");
                        int result = object.getInt("result");
                        if (result == 0) {
                            if (dataObject.getBoolean("status")) {
                                listener.onSuccess("success");
                            } else {
                                listener.onFailure(dataObject.getString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure("网络连接失败");
                    } finally {
                        ProgressTools.dismiss(dialog);
                    }
                } else {
                    // 响应为空时也要关闭进度框
                    ProgressTools.dismiss(dialog);
                }
            }

            @Override
            public void onError(Throwable e) {
                ProgressTools.dismiss(dialog);
                listener.onFailure("网络连接失败");
            }
        });
    }

    /**
     * Posts the given payload for an order check. A result of 1 only logs errorcode and msg, while
     * any other result passes data.msg to onSuccess.
     */
    public static void onCheckYYBRequest(String data, final WXCommonListener<String> listener) {
        Map<String, String> params = getPublicParameters();
        params.put("data", data);
        HttpTools.doPostRequest(WXConfig.HOST + WXConfig.APP_SERVER_URL_YYB_PAY_BACK, params, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                try {
                    if (response.isSuccessful()) {
                        // A successful response with an empty body returns without calling the
                        // listener.
                        if (TextUtils.isEmpty(response.getBody())) {
                            return;
                        }
                        JSONObject object = new JSONObject(response.getBody());
                        int result = object.getInt("result");
                        JSONObject data = object.getJSONObject("data");
                        if (result == 1) {
                            LogTools.e(TAG, "onCheckYYBRequest errorcode :" + data.getInt("errorcode"));
                            LogTools.e(TAG, "onCheckYYBRequest msg :" + data.getString("msg"));
                        } else {
                            String msg = data.getString("msg");
                            listener.onSuccess(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure("数据解析错误");
                }
            }

            @Override
            public void onError(Throwable e) {
                listener.onFailure("网络连接失败");
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据地址下载
     */
    public static void onRequestUrl(Activity context, String url, WXHttpListener listener) {
        // Delegates the download of url to a new WXHttpTask, which reports to the given listener.
        WXHttpTask task = new WXHttpTask();
        task.download(context, url, listener);
    }

    /**
     * 激活日志报送
     */
    public static void onActivate() {
        Map<String, String> params = getDataParameters();
        // The signature is computed before "sign" is added, so the sign field is not part of its
        // own input.
        String sign = getSign(params);
        params.put("sign", sign);
        // The URL is the report host plus the random activation path fixed in WXConfig.
        HttpTools.doPostRequest(WXConfig.DATA + WXConfig.DATA_ACTIVATE, params, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                try {
                    if (response.isSuccessful()) {
                        if (TextUtils.isEmpty(response.getBody())) {
                            return;
                        }
                        JSONObject object = new JSONObject(response.getBody());
                        int result = object.getInt("result");
                        // The outcome is only logged. Result 0 counts as success, and any other
                        // value logs the errorcode and msg found under "data".
                        if (result == 0) {
                            LogTools.e(DATA, "激活日志报送成功");
                        } else {
                            LogTools.e(DATA, "激活日志报送失败");
                            JSONObject data = object.getJSONObject("data");
                            LogTools.e(DATA, data.getString("errorcode"));
                            LogTools.e(DATA, data.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogTools.e(DATA, "激活日志报送失败,解析异常");
                }
            }

            @Override
            public void onError(Throwable e) {
                LogTools.e(DATA, "激活日志报送失败,网络错误");
            }
        });
    }

    /**
     * 登录成功
     */
    public static void onLogin(SubmitData data) {
        // Adds the player and role fields to the device parameters and signs them all. Like
        // onActivate, the outcome is only logged.
        Map<String, String> params = getDataParameters();
        params.put("uid", data.getSdkUid());
        params.put("username", data.getSdkName());
        params.put("sid", data.getZoneId());
        params.put("roleid", data.getRoleId());
        params.put("rolename", data.getRoleName());
        params.put("level", data.getRoleLevel());
        params.put("onlinetime", data.getOnLineTime());
        // ext and ext_1 are empty but still signed, so they appear in the signed string as
        // "ext=&ext_1=".
        params.put("ext", "");
        params.put("ext_1", "");
        String sign = getSign(params);
        params.put("sign", sign);

        HttpTools.doPostRequest(WXConfig.DATA + WXConfig.DATA_LOGIN, params, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                try {
                    if (response.isSuccessful()) {
                        if (TextUtils.isEmpty(response.getBody())) {
                            return;
                        }
                        JSONObject object = new JSONObject(response.getBody());
                        int result = object.getInt("result");
                        if (result == 0) {
                            LogTools.e(DATA, "登录日志报送成功");
                        } else {
                            LogTools.e(DATA, "登录日志报送失败");
                            JSONObject data = object.getJSONObject("data");
                            LogTools.e(DATA, data.getString("errorcode"));
                            LogTools.e(DATA, data.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogTools.e(DATA, "登录日志报送失败,解析异常");
                }
            }

            @Override
            public void onError(Throwable e) {
                LogTools.e(DATA, "登录日志报送失败,网络错误");
            }
        });
    }

    /**
     * Returns a new mutable map on each call, so callers can add keys without affecting other
     * requests.
     */
    private static Map<String, String> getPublicParameters() {
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        Map<String, String> params = new HashMap<>();
        Activity context = WXControlCenter.currentActivity;
        if (!setting.isSuccessful() || context == null) {
            return params;
        }
        String channel = setting.getString("channel");
        // If no channel is configured, a fixed default channel value is used.
        if (TextUtils.isEmpty(channel)) {
            channel = "116";
        }
        params.put("aid", setting.getString("play800_aid"));
        // The same channel value is sent under both "channelid" and "channel".
        params.put("channelid", channel);
        params.put("channel", channel);
        params.put("version", WXConfig.VERSION);

        long time = System.currentTimeMillis() / 1000;
        params.put("site", setting.getString("play800_site"));
        // Sign is MD5 of site, then time, then key, with no separators. For example, site "s",
        // time 1000 and key "k" hash the string "s1000k".
        String sign = Md5Tools.MD5(setting.getString("play800_site") +
                time + setting.getString("play800_key"));
        params.put("sign", sign);
        params.put("time", time + "");
        return params;
    }

    // 登录和激活上报
    private static Map<String, String> getDataParameters() {
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        // A TreeMap keeps keys in sorted order. getSign signs entries in iteration order, so the
        // signed string follows alphabetical key order, whatever order the keys were put in.
        Map<String, String> params = new TreeMap<>();
        Activity context = WXControlCenter.currentActivity;
        if (!setting.isSuccessful() || context == null) {
            return params;
        }
        long time = System.currentTimeMillis() / 1000;

        params.put("aid", setting.getString("play800_aid"));
        params.put("version", WXConfig.VERSION);
        params.put("site", setting.getString("play800_site"));
        params.put("time", time + "");
        // MAC address, device id and OAID go into the report map together with the app, OS, model,
        // screen and network details read from the current activity.
        params.put("mac", DeviceTools.getMacAddressFromNetworkInterface());
        params.put("device", DeviceTools.getDeviceId(context));
        params.put("gameversion", DeviceTools.getVersion(context));
        params.put("modeltype", DeviceTools.getOS());

        params.put("device_fr", DeviceTools.getSdkInt());
        params.put("device_model", DeviceTools.getModel());
        params.put("device_resolution", DeviceTools.getResilution(context));
        params.put("device_version", DeviceTools.getDeviceRelease());
        params.put("device_net", DeviceTools.getNetWorkType(context));
        // 获取OAID
        params.put("oaid", WXMiitmdidPlugin.getInstance().getOAID());
        return params;
    }

    /**
     * Builds the site, then the "k=v" pairs joined by "&" in map iteration order, then the key,
     * and returns the MD5 of the trimmed string. For example, site "s", {a=1, b=2} and key "k"
     * give "sa=1&b=2k".
     */
    private static String getSign(Map<String, String> params) {
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        Activity context = WXControlCenter.currentActivity;
        StringBuffer buffer = new StringBuffer();
        // If the settings are not loaded or there is no activity, nothing is appended and the hash
        // is taken over empty input.
        if (setting.isSuccessful() && context != null) {
            buffer.append(setting.getString("play800_site"));
            for (Map.Entry<String, String> entry : params.entrySet()) {
                buffer.append(entry.getKey());
                buffer.append("=");
                buffer.append(entry.getValue());
                buffer.append("&");
            }
            // Removes the "&" left after the last pair, so the key follows the final value
            // directly.
            buffer.deleteCharAt(buffer.length() - 1);
            buffer.append(setting.getString("play800_key"));
        }
        return Md5Tools.MD5(buffer.toString().trim());
    }

    /**
     * Joins the entries as "&k=v" in HashMap order, then substring(1) drops the leading "&" so the
     * URL reads "url?k=v&...".
     */
    private static void printLog(String url, Map<String, String> params) {
        String value = "";
        for (String key : params.keySet()) {
            value += ("&" + ( key + "=" + params.get(key) ) );
        }
        LogTools.e("HttpTool", url + "?" + value.substring( 1 ) );
    }
}
