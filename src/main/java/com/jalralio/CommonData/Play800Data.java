/*
 * Reports activation, login and payment events to a statistics server as HTTP GET requests.
 * ActivateSDK must run first: it stores the Context and init parameters and reads the server base
 * address from preferences, and the login and payment methods send nothing while the Context is
 * unset. Every report starts from getClientInfo's device fields and signature, then adds its own
 * event fields. spliBundle turns the result into a query string, and get sends it on its own
 * background thread. The player fields kept by LoginSDK are reused by the later payment reports.
 */
package com.jalralio.CommonData;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import com.jalralio.sdk.utils.WXMD5Utils;

/**
 * 数据统计SDK
 */
public class Play800Data {

    private final static String TAG = "Play800Data";

    // 接口地址(sdk渠道)
    private static String BASE_URL;

    /**
     * Set only by ActivateSDK. The login and payment methods check it to decide whether to report
     * at all, and getClientInfo passes it to the device lookups.
     */
    private Context context;
    private InitDataInfo initinfo; // 初始化参数
    /**
     * Kept by PaySDK so that PayHandle can reuse its channel, product, currency and money values.
     */
    private PayInfo payinfo; // 充值参数

    /**
     * Single shared instance, created lazily by getInstance. All the state below lives on it.
     */
    private static Play800Data instance = null;

    /**
     * The player fields below are filled by LoginSDK and reused by each payment report.
     */
    private String uid; // 用户ID（账号）
    private String username; // 用户昵称
    private String sid; // 会话ID（会话sid）
    private String roleid; // 角色ID
    private String rolename; // 角色名称
    private String level; // 角色等级
    private String gold; // 角色当前游戏币总值
    private String onlinetime; // 进入游戏时间
    private String ext; // 备用字段
    private String ext_1; // 备用字段

    // 数据统计登陆接口
    private static final String LOGIN_URL = "/sdklog/login_log?";

    // 数据统计充值接口
    private static final String INCOME_LOG = "/sdklog/apisdk/income_log?";

    // 数据统计激活接口
    private static final String ACTIVATE_URL = "/sdklog/activate_log?";

    private Play800Data() {}

    /**
     * Creates the instance on the first call. The second null check inside the lock keeps two
     * threads that both saw null from creating two instances.
     */
    public static Play800Data getInstance() {
        if (instance == null) {
            synchronized (Play800Data.class) {
                if (instance == null) {
                    instance = new Play800Data();
                }
            }
        }
        return instance;
    }

    /**
     * sdk初始化完成调用激活接口,上报地址从SharedPreferences读取
     */
    public void ActivateSDK(Context context,InitDataInfo initinfo) {
        this.context = context;
        this.initinfo = initinfo;
        // Must run before the first get, because each request URL is built from BASE_URL. The
        // activation request itself carries only the client info fields.
        setHost(context);
        get(BASE_URL + ACTIVATE_URL, this.getClientInfo());
    }

    /**
     * Reads data_url from the private wxsdk preferences into the static BASE_URL. When the key is
     * absent, BASE_URL becomes an empty string and request URLs start with the endpoint path
     * alone.
     */
    private void setHost(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "wxsdk", Context.MODE_PRIVATE);
        BASE_URL = sharedPrefs.getString("data_url","");
    }

    /**
     * 登陆的时候调用
     */
    public void LoginSDK(LoginInfo info) {
        // The copied player fields stay on the instance and are reused by the payment reports.
        this.uid = info.getUid();
        this.username = info.getUsername();
        this.sid = info.getSid();
        this.roleid = info.getRoleid();
        this.rolename = info.getRolename();
        this.level = info.getLevel();
        this.gold = info.getGold();
        this.onlinetime = info.getOnlinetime();
        // ----------------参数校验---------------------------------
        if (this.uid == null) {
            // Each null field becomes an empty string, so the query holds key= instead of the text
            // null that spliBundle would produce through "" + value.
            this.uid = "";
        }
        if (this.username == null) {
            this.username = "";
        }
        if (this.sid == null) {
            this.sid = "";
        }
        if (this.roleid == null) {
            this.roleid = "";
        }
        if (this.rolename == null) {
            this.rolename = "";
        }
        if (this.level == null) {
            this.level = "";
        }
        if (this.gold == null) {
            this.gold = "";
        }
        if (this.onlinetime == null) {
            this.onlinetime = "";
        }
        // ext and ext_1 are not copied from info; here they only receive an empty default, so they
        // are sent as empty strings.
        if (this.ext == null) {
            this.ext = "";
        }
        if (this.ext_1 == null) {
            this.ext_1 = "";
        }
        // Without a Context from ActivateSDK nothing is sent, though the fields above are still
        // kept.
        if (this.context != null) {
            Bundle bundle = this.getClientInfo();
            bundle.putString("uid", this.uid);
            bundle.putString("username", this.username);
            bundle.putString("sid", this.sid);
            bundle.putString("roleid", this.roleid);
            bundle.putString("rolename", this.rolename);
            bundle.putString("level", this.level);
            bundle.putString("gold", this.gold);
            // Overwrites the modeltype that getClientInfo set from the OS value with the fixed
            // text Android.
            bundle.putString("modeltype", "Android");
            bundle.putString("onlinetime", this.onlinetime);
            bundle.putString("ext", this.ext);
            bundle.putString("ext_1", this.ext_1);
            this.get(BASE_URL + LOGIN_URL, bundle);
        }
    }

    /**
     * 成功提交订单调用
     */
    private void PaySDK(PayInfo payinfo) {
        // Reports a placed order with income_status 0. Until ActivateSDK has set the Context,
        // nothing is sent and payinfo is not kept.
        if (this.context != null) {
            this.payinfo = payinfo;
            // ----------------参数校验---------------------------------
            if (this.payinfo.getIncome_channel() == null) {
                // The empty defaults are written into the caller's own PayInfo object, since this
                // field refers to it.
                this.payinfo.setIncome_channel("");
            }
            if (this.payinfo.getIncome_pid() == null) {
                this.payinfo.setIncome_pid("");
            }
            if (this.payinfo.getOrder_id() == null) {
                this.payinfo.setOrder_id("");
            }
            if (this.payinfo.getIncome_currency() == null) {
                this.payinfo.setIncome_currency("");
            }
            if (this.payinfo.getIncome_money() == null) {
                this.payinfo.setIncome_money("");
            }
            if (this.payinfo.getIncome_gold() == null) {
                this.payinfo.setIncome_gold("");
            }
            if (this.payinfo.getFree_gold() == null) {
                this.payinfo.setFree_gold("");
            }

            Bundle info = this.getClientInfo();
            // Player fields come from the last LoginSDK call. Without one they are still null and
            // spliBundle sends them as the text null.
            info.putString("uid", this.uid);
            info.putString("username", this.username);
            info.putString("sid", this.sid);
            info.putString("roleid", this.roleid);
            info.putString("rolename", this.rolename);
            info.putString("level", this.level);
            info.putString("gold", this.gold);
            info.putString("onlinetime", this.onlinetime);
            info.putString("income_channel", this.payinfo.getIncome_channel());
            info.putString("income_pid", this.payinfo.getIncome_pid());
            info.putString("order_id", this.payinfo.getOrder_id());
            info.putString("income_currency",
                    this.payinfo.getIncome_currency());
            info.putString("income_money", this.payinfo.getIncome_money());
            info.putString("income_gold", this.payinfo.getIncome_gold());
            info.putString("free_gold", this.payinfo.getFree_gold());
            info.putString("income_status", "0");
            this.get(BASE_URL + INCOME_LOG, info);
        }
    }

    /**
     * 充值成功后调用
     * @param orderId 订单号
     * @param income_gold 成功购买的游戏币数量
     * @param free_income_gold 赠送的游戏币数量
     * @param user_gold 用户的游戏币数量
     */
    private void PayHandle(String orderId, String income_gold, String free_income_gold, String user_gold) {
        // Reports a completed payment with income_status 1. The order id and gold amounts come
        // from the arguments, while channel, product, currency and money come from the payinfo
        // stored by PaySDK, so PaySDK must have run first.
        if(this.context != null){
            // The new balance replaces the stored gold, so later reports also carry it. This needs
            // a non-null gold, which LoginSDK ensures.
            if(!this.gold.equals(user_gold)){
                this.gold = user_gold;
            }
            if (this.payinfo.getIncome_channel() == null) {
                this.payinfo.setIncome_channel("");
            }
            if (this.payinfo.getIncome_pid() == null) {
                this.payinfo.setIncome_pid("");
            }
            if (this.payinfo.getOrder_id() == null) {
                this.payinfo.setOrder_id("");
            }
            if (this.payinfo.getIncome_currency() == null) {
                this.payinfo.setIncome_currency("");
            }
            if (this.payinfo.getIncome_money() == null) {
                this.payinfo.setIncome_money("");
            }
            if (this.payinfo.getIncome_gold() == null) {
                this.payinfo.setIncome_gold("");
            }
            if (this.payinfo.getFree_gold() == null) {
                this.payinfo.setFree_gold("");
            }
            Bundle info = this.getClientInfo();
            info.putString("uid", this.uid);
            info.putString("username", this.username);
            info.putString("sid", this.sid);
            info.putString("roleid", this.roleid);
            info.putString("rolename", this.rolename);
            info.putString("level", this.level);
            info.putString("gold", this.gold);
            info.putString("onlinetime", this.onlinetime);
            info.putString("income_channel", this.payinfo.getIncome_channel());
            info.putString("income_pid", this.payinfo.getIncome_pid());
            info.putString("order_id", orderId);
            info.putString("income_currency",this.payinfo.getIncome_currency());
            info.putString("income_money", this.payinfo.getIncome_money());
            info.putString("income_gold", income_gold);
            info.putString("free_gold", free_income_gold);
            info.putString("income_status", "1");
            this.get(BASE_URL + INCOME_LOG, info);
        }
    }

    /**
     * 获取统计需要的信息
     */
    private Bundle getClientInfo() {
        // Gathers device and app details through Play800Common and the Build constants, then
        // builds the signature. It reads context and initinfo, so ActivateSDK must have set them.
        String os = Play800Common.getInstance().getOS();
        String imei = Play800Common.getInstance().getImei(context);
        String imsi = Play800Common.getInstance().getImsi(context);
        String mac = Play800Common.getInstance().getMacAddress(context);
        String net = Play800Common.getInstance().getNetworkType(context);
        String model = Play800Common.getInstance().getModel();
        String gameversion = Play800Common.getInstance().getVersion(context);
        String time = Play800Common.getInstance().getTime();
        String device_fr = android.os.Build.VERSION.SDK;
        String device_version = android.os.Build.VERSION.RELEASE;
        String device_model = android.os.Build.MODEL;
        String resolution = Play800Common.getInstance().getResilution(context);
        // Whole seconds since the epoch. The same value is sent as time and appears twice in the
        // signature.
        long vtime = System.currentTimeMillis() / 1000;

        // Concatenated left to right as text: with data key k, site s and vtime 100, the string is
        // kWXsWX100100.
        String sign =  initinfo.getDataKey() + "WX" + initinfo.getDataSite() + "WX" + vtime + vtime;

        // The lower-case MD5 hex of that string is sent as sign, next to the time and site it was
        // built from.
        String data_content = WXMD5Utils.MD5(sign).toLowerCase();

        Bundle info = new Bundle();
        info.putString("time", vtime+"");
        info.putString("site", initinfo.getDataSite());
        info.putString("sign", data_content);
        info.putString("aid", initinfo.getAid());
        info.putString("device", imei);
        info.putString("mac", mac);
        info.putString("gameversion", gameversion);
        // modeltype holds the OS value here; LoginSDK later replaces it with Android.
        info.putString("modeltype", os);
        info.putString("device_fr", device_fr);
        info.putString("device_imsi", imsi);
        info.putString("device_model", device_model);
        info.putString("device_resolution", resolution);
        info.putString("device_version", device_version);
        info.putString("device_net", net);

        return info;
    }

    /**
     * Sends one GET request on a new thread per call. Reports therefore run with no order between
     * them, and the caller never waits or receives a result.
     */
    private void get(final String url, final Bundle bundle) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    // Every endpoint path ends in ?, so the query from spliBundle is appended
                    // directly.
                    String urlpath = url + spliBundle(bundle);

                    URL url = new URL(urlpath);
                    con = (HttpURLConnection) url
                            .openConnection();
                    con.setReadTimeout(5000);
                    con.setDoInput(true);
                    con.setRequestMethod("GET");
                    int resultCode = con.getResponseCode();
                    // Non-200 responses are dropped without a log. A 200 body must be JSON with an
                    // int result, where 0 means success and any other value expects a data object
                    // holding errorcode and msg.
                    if (resultCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = con.getInputStream();
                        String body = formatIsToString(is);

                        JSONObject json = new JSONObject(body);
                        int result = json.getInt("result");
                        if (result == 0) {

                            Log.e(TAG, "Data:  success! ");

                        } else {
                            int errorcode = json
                                    .getJSONObject("data").getInt("errorcode");
                            String msg = json.getJSONObject("data")
                                    .getString("msg");
                            Log.e(TAG, "Data:  error,errorcode :" + errorcode + ";Meaaage:" + msg);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including malformed JSON or a missing key, is only printed and
                    // the report is not retried.
                    e.printStackTrace();
                } finally {
                    // Releases the connection whether or not the request succeeded.
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1, then decodes the bytes as UTF-8.
     * If reading fails, the bytes read so far are still decoded and returned.
     */
    private static String formatIsToString(InputStream is) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;

        try {
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.flush();
            baos.close();
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return new String(baos.toByteArray(), "utf-8");

    }

    /**
     * 将Bundle对象拼接为URL查询参数
     */
    private String spliBundle(Bundle parameters) {
        // Builds key=value& pairs in keySet order, encoding values but not keys, so a non-empty
        // result always ends with &. For example, a=1 and b=x y give a=1&b=x+y&.
        String query = "";
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);

            query = query + key + "=" + URLEncoder.encode("" + value) + "&";

        }
        return query;
    }

}
