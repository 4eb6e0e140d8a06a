/*
 * Lazy singleton that gathers device and app facts for statistics, each returned as a string: OS,
 * IMEI, IMSI, MAC, network type, model, version name, time in seconds and screen size. The IMSI,
 * network-type and version readers catch exceptions and map null to "", so callers get an empty
 * string rather than an exception. The instance holds no fields, so every call reads fresh values.
 */
package com.jalralio.CommonData;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jalralio.sdk.utils.DeviceUtils;

/**
 * 数据统计用的设备信息
 */
public class Play800Common {

    private static Play800Common instance = null;

    private Play800Common() {}

    public static Play800Common getInstance() {
        // Double-checked: the outer test skips the lock once the instance exists, and the inner
        // test stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (Play800Common.class) {
                if (instance == null) {
                    instance = new Play800Common();
                }
            }
        }
        return instance;
    }

    // 系统类型
    public String getOS() {
        return "Android";
    }

    public String getImei(Context context) {
        return DeviceUtils.getImei(context);
    }

    /**
     * IMSI,与IMEI一样只在Android P及以下读取,取不到返回""
     */
    public String getImsi(Context context) {
        String imsi = "";
        try {
            // Read only on API 28 (P) and below; on newer releases imsi stays "" and
            // TelephonyManager is never touched.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                TelephonyManager tm = DeviceUtils.getTelephonyManager(context);
                if (tm != null) {
                    imsi = tm.getSubscriberId();
                }
            }
        } catch (Exception e) {
        }
        // getSubscriberId may return null, which is turned into "" here.
        return imsi == null ? "" : imsi;
    }

    /**
     * 先取网卡的mac,取不到再从WifiManager取
     */
    public String getMacAddress(Context context) {
        String mac = DeviceUtils.getMacAddressFromNetworkInterface();
        if (TextUtils.isEmpty(mac)) {
            mac = DeviceUtils.getMacAddressFromWifiManager(context);
        }
        return mac;
    }

    /**
     * 当前网络类型,如WIFI、MOBILE;无网络返回""
     */
    public String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // Wi-Fi and mobile get fixed labels; any other connected type, such as ethernet,
                // returns the platform's type name instead.
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI";
                }
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return "MOBILE";
                }
                return info.getTypeName() == null ? "" : info.getTypeName();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public String getModel() {
        return DeviceUtils.getModel();
    }

    /**
     * 游戏的versionName,取不到返回""
     */
    public String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    // 当前时间戳(秒)
    public String getTime() {
        // Integer division truncates toward zero: 12345678 ms gives "12345".
        return "" + System.currentTimeMillis() / 1000;
    }

    /**
     * 屏幕分辨率,宽*高,如1080*2340
     */
    public String getResilution(Context context) {
        // widthPixels and heightPixels follow the current orientation, so the same screen can give
        // 1080*2340 in portrait and 2340*1080 in landscape.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
