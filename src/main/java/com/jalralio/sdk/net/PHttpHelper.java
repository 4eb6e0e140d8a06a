/*
 * Sends HTTP requests through one shared OkHttpClient and turns the JSON replies into typed
 * callbacks on the main thread. get and post build a Request, and post first adds common signed
 * fields to the caller's map. request then enqueues the Request, and OkHttp's worker thread parses
 * the body. A result of 1 becomes an HttpStatus failure; any other result deserializes the data
 * field into the callback's mType. Each outcome posts exactly one of onSuccess, onFailure or
 * onError, followed by onComplete, through a main-looper Handler, so callers see them in that
 * order on the UI thread.
 */
package com.jalralio.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.jalralio.sdk.common.PConstant;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.InitInfo;
import com.jalralio.sdk.utils.DeviceUtils;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sign.Play800Sign;
import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 网络请求类
 */

public class PHttpHelper {
    private static final String TAG = "PHttpHelper";
    /**
     * 请求唯一化对象。
     */
    private static PHttpHelper mInstance;
    /**
     * okhttp唯一化对象
     */
    private static OkHttpClient mClientInstance;
    /**
     * gson对象
     */
    private Gson mGson;
    /**
     * 主线程Handler，用来把回调切回主线程。
     */
    private Handler mHandler;

    /**
     * 请求类型
     */
    enum HttpMethodType {
        GET,
        POST
    }

    /**
     * 初始化。
     */
    private PHttpHelper() {
        // A default client is built, then replaced by a copy with a 30 s connect timeout and 20 s
        // write and read timeouts. Only this constructor writes the static field.
        mClientInstance = new OkHttpClient();
        OkHttpClient.Builder builder = mClientInstance.newBuilder();
        mClientInstance = builder.connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        mGson = new Gson();
        // Bound to the main looper, so the callback helpers deliver on the UI thread whichever
        // OkHttp thread calls them.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获得请求的唯一化实例。
     *
     * @return 返回唯一化的实例。
     */
    public static PHttpHelper getInstance() {
        // Double-checked creation. The outer check skips the lock once an instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (mInstance == null) {
            synchronized (PHttpHelper.class) {
                if (mInstance == null) {
                    mInstance = new PHttpHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 执行请求。
     *
     * @param request 需要请求的数据。
     */
    private <T> void request(Request request, final PCallBack<T> callBack) {
        // Runs synchronously on the caller's thread before the call is queued, unlike every other
        // callback, which is posted to the main thread.
        callBack.onRequestBefore();
        mClientInstance.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed and reported through onError, then onComplete.
                if (response.isSuccessful()) {
                    try {
                        // string() reads and closes the whole body. Text that is not valid JSON
                        // makes JSONObject throw, and the catch below reports it as onError.
                        String json = response.body().string();
                        JSONObject result_json = new JSONObject(json);
                        // getInt throws when result is missing or not numeric, so such replies end
                        // in onError. Only the value 1 counts as failure; 0, 2 or any other number
                        // takes the success branch.
                        int result = result_json.getInt("result");
                        if (1 == result) {
                            // The full reply text is parsed again into HttpStatus rather than read
                            // from result_json.
                            HttpStatus failure_result = mGson.fromJson(json, HttpStatus.class);
                            callbackFailure(failure_result, callBack);
                        } else {
                            Object result_data = null;
                            // getString throws if data is absent, so a success reply needs a data
                            // key. For an object or array it returns the JSON text, which
                            // JSONTokener parses again to learn the kind.
                            String data = result_json.getString("data");
                            Object data_json = new JSONTokener(data).nextValue();
                            // Example: data [1,2] is read with getJSONArray and data {"a":1} with
                            // getJSONObject. A string, number or JSON null matches neither branch,
                            // so result_data stays null and onSuccess receives null.
                            if (data_json instanceof JSONArray) {
                                result_data = mGson.fromJson(result_json.getJSONArray("data").toString(), callBack.mType);
                            } else if (data_json instanceof JSONObject) {
                                result_data = mGson.fromJson(result_json.getJSONObject("data").toString(), callBack.mType);
                            }
                            // The cast to T is erased at runtime, so the object passed on is
                            // whatever type Gson built from mType.
                            callbackSuccess((T) result_data, callBack);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackError(call.request(), callBack, e);
                    } finally {
                        // Runs after the success, failure or error post on this path, so the main
                        // thread always sees onComplete last.
                        callbackComplete(callBack);
                    }
                } else {
                    response.close();
                    // Example: a 404 reply reaches onError with an IOException whose message is
                    // "HTTP 404".
                    callbackError(call.request(), callBack, new IOException("HTTP " + response.code()));
                    callbackComplete(callBack);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // No Response exists on this path, whether from network error, timeout or
                // cancellation, so only onError and onComplete run.
                callbackError(call.request(), callBack, e);
                callbackComplete(callBack);
            }

        });
    }

    /**
     * Each helper below posts one Runnable to mHandler. The main looper runs posts in order, so a
     * helper called before callbackComplete is delivered before onComplete.
     */
    private <T> void callbackComplete(final PCallBack<T> callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onComplete();
            }
        });
    }

    private <T> void callbackSuccess(final T data, final PCallBack<T> callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(data);
            }
        });
    }

    /**
     * request is null when this is called from post's catch block, so onError implementations must
     * accept a null Request.
     */
    private <T> void callbackError(final Request request, final PCallBack<T> callBack, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(request, e);
            }
        });
    }

    private <T> void callbackFailure(final HttpStatus status, final PCallBack<T> callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(status);
            }
        });
    }

    /**
     * get请求请从此方法进入。
     */
    public <T> void get(final String url, final PCallBack<T> callBack) {
        // No common or signed fields are added on this path, so the url must already carry any
        // query it needs. A malformed url throws straight to the caller before onRequestBefore
        // runs.
        request(buildRequest(url, null, HttpMethodType.GET), callBack);
    }

    /**
     * post请求请从此方法进入。
     */
    public <T> void post(final String url, Map<String, String> params, final PCallBack<T> callBack) {
        try {
            // The common fields are written into the caller's own map, which then becomes the
            // body. A caller key such as site or time is overwritten, and a null or unmodifiable
            // map throws at the first put, which the catch below reports.
            Map<String, String> params_all = createPublicParameters(params);
            request(buildRequest(url, params_all, HttpMethodType.POST), callBack);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the parameters fails, onError and onComplete run; there is no
            // onRequestBefore.
            callbackError(null, callBack, e);
            callbackComplete(callBack);
        }
    }

    /**
     * 生成Request对象。
     *
     * @param url    请求的数据地址。
     * @param params post请求参数信息
     */
    private Request buildRequest(String url, Map<String, String> params, HttpMethodType method) {
        Request.Builder builder = new Request.Builder();
        if (method == HttpMethodType.GET) {
            builder.get();
        } else if (method == HttpMethodType.POST) {
            builder.post(buileRequestBody(params));
        }
        // url() rejects a malformed address with an exception. From post it is caught and
        // reported; from get it reaches the caller.
        builder.url(url);
        return builder.build();

    }

    /**
     * 创建请求参数。
     *
     * @param params map类型的参数。
     * @return 返回post请求携带的参数类型。
     */
    private RequestBody buileRequestBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null or empty map yields an empty form body, which is still sent as a POST.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                // The "" + concatenation turns a null value into the text "null" instead of
                // passing null to FormBody.
                builder.add("" + key, "" + params.get(key));
            }
        }
        return builder.build();
    }

    //print_log
    private String printLog(String url, Map<String, String> data) {
        String par = "";
        for (String key : data.keySet()) {
            par = par + "&" + key + "=" + data.get(key);
        }
        url = url + par;
        LogUtils.e("Point", url);
        return url;
    }

    private Map<String, String> createPublicParameters(Map<String, String> parms) {
        // If getInitInfo returns null, the getSite call below throws, and post reports that as
        // onError.
        InitInfo initInfo = PSDKHelper.getInitInfo();
        // Seconds since the epoch: for example, 12345678 ms becomes "12345". The same string is
        // both signed and sent as time, so the two always agree.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign covers only site, key and timestamp; key itself is never added to the
        // parameters.
        String sign = Play800Sign.getSign(initInfo.getSite(), initInfo.getKey(), timestamp);
        // One device id fills both udid and openuidi.
        String uuid = DeviceUtils.getDeviceId(PSDKHelper.getActivity());
        parms.put("site", initInfo.getSite());   // 渠道。
        parms.put("channelid", initInfo.getChannelId());  // 渠道id。
        parms.put("sign", sign);    // 签名
        parms.put("version", PConstant.VERSION);  //版本
        parms.put("aid", initInfo.getAid());  //游戏aid
        parms.put("time", timestamp);       // 时间戳
        parms.put("mac", DeviceUtils.getMacAddressFromNetworkInterface());    // mac地址
        parms.put("udid", uuid);   // uuid
        parms.put("openuidi", uuid); // uuid
        parms.put("device_type", DeviceUtils.getModel());
        DeviceUtils deviceUtils = new DeviceUtils();
        // DeviceUuidFactory is an inner class of DeviceUtils, so a DeviceUtils instance is created
        // only to serve as its enclosing object.
        String adid = deviceUtils.new DeviceUuidFactory(PSDKHelper.getActivity()).getDeviceUuid(); //adid
        parms.put("adid", adid);
        return parms;
    }
}
