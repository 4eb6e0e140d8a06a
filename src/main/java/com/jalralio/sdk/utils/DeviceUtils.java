/*
 * Builds a per-install device identifier and offers a few device, network and display helpers.
 * getDeviceId returns the value cached in the "device_id.xml" preferences under the newer key. On
 * a first call it tries the IMEI, then a chain of hardware identifiers, and hashes the first
 * non-empty one into a name-based UUID; if none is found it falls back to a random UUID, and it
 * stores whichever result it gets. DeviceUuidFactory uses the same preferences file under the
 * older key, prefers a UUID derived from the secure ANDROID_ID, and otherwise takes getDeviceId
 * and stores it. The other methods wrap system services for network state, the IMEI and the model
 * name, and convert between dp and px.
 */
package com.jalralio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static final String PREFS_DEVICE_ID_NEW = "device_id_new";

    /**
     * The sources are tried in order: cached value, IMEI, interface MAC, ANDROID_ID, Wi-Fi MAC,
     * serial, then random. An IMEI is stored and returned unchanged, without hashing, so the
     * result is not always in UUID form.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences shared = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // The empty default makes a missing key and a stored empty string both fall through to
        // computing a new id.
        String uuid = shared.getString(PREFS_DEVICE_ID_NEW, "");
        // use the cache uuid
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        // get device imei
        String imei = getImei(context);
        // if cannot get imei, use other alternative id
        if (TextUtils.isEmpty(imei)) {
            // try get mac address
            String hardwareId = getMacAddressFromNetworkInterface();
            if (TextUtils.isEmpty(hardwareId)) {
                // try get ANDROID_ID(may same in some devices)
                hardwareId = getAndroidId(context);
            }
            if (TextUtils.isEmpty(hardwareId)) {
                // try get mac address from wifi manager
                hardwareId = getMacAddressFromWifiManager(context);
            }
            if (TextUtils.isEmpty(hardwareId)) {
                // try Serial (may same in some devices)
                hardwareId = getSerial();
            }
            // cannot get anything, use random UUID as last can
            if (TextUtils.isEmpty(hardwareId)) {
                imei = UUID.randomUUID().toString();
            } else {
                try {
                    // nameUUIDFromBytes is deterministic (MD5, version 3), so the same hardware id
                    // gives the same UUID even after the cache is cleared, while the random
                    // fallbacks do not.
                    imei = UUID.nameUUIDFromBytes(hardwareId.getBytes("utf8")).toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    imei = UUID.randomUUID().toString();
                }
            }
        }
        // save to shared preferences
        shared.edit().putString(PREFS_DEVICE_ID_NEW, imei).commit();
        return imei;
    }

    /**
     * Only the first interface named wlan0 or eth0 in enumeration order is used. Each byte becomes
     * two uppercase hex digits and a colon, the trailing colon is dropped, and the text is
     * lowercased, e.g. {0x0A, 0x1B} gives "0A:1B:", then "0A:1B", then "0a:1b". Any exception
     * gives "".
     */
    public static String getMacAddressFromNetworkInterface() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                String name = networkInterface.getName();
                if ("wlan0".equals(name) || "eth0".equals(name)) {
                    byte[] addr = networkInterface.getHardwareAddress();
                    if (addr == null || addr.length == 0) {
                        // The method returns here without looking at later interfaces, even if
                        // another matching one has an address.
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString().toLowerCase(Locale.getDefault());
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Returns "" for an empty MAC, for one fixed placeholder value, or when any step throws, such
     * as a null service or connection info.
     */
    public static String getMacAddressFromWifiManager(Context context) {
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            String mac = wifiInfo.getMacAddress();
            if (!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac)) {
                return mac;
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Below Gingerbread no serial is read. From Gingerbread up to but not including O, the
     * Build.SERIAL field is used. From O on, Build.getSerial is called by reflection; it is
     * static, so the Class object passed as receiver is ignored, and any exception leaves the
     * serial empty.
     */
    public static String getSerial() {
        String serial = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serial = Build.SERIAL;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class<?> c = Class.forName("android.os.Build");
                Method method = c.getMethod("getSerial");
                serial = (String) method.invoke(c);
            } catch (Exception e) {

            }
        }
        // Empty and Build.UNKNOWN both count as no serial.
        if (!TextUtils.isEmpty(serial) && !Build.UNKNOWN.equals(serial)) {
            return serial;
        }
        return "";
    }

    /**
     * Reads ANDROID_ID through Settings.System and treats one fixed value as absent. Because
     * getString may return null, callers test the result with TextUtils.isEmpty.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception ex) {
        }
        if ("9774d56d682e549c".equals(androidId)) {
            return "";
        }
        return androidId;
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * whether the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * The IMEI is only read up to API 28 (P). Newer versions, a null service or any exception
     * return "", which sends getDeviceId to its fallbacks.
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        if (tm != null) {
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    imei = tm.getDeviceId();
                }
            } catch (Exception e) {
            }
        }
        return imei;
    }

    /**
     * URL-encodes the model name so that it can go into a query string, e.g. "Pixel 4" becomes
     * "Pixel+4". "0" is returned if encoding fails.
     */
    public static String getModel() {
        String model = Build.MODEL;
        try {
            // URL ENCODE
            model = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            model = "0";
        }
        return model;
    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel, e.g. 3
        // dp at density 2.5 gives 7.5 + 0.5, which is 8.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // This is the inverse rounding, e.g. 100 px at density 3 gives 33.33 + 0.5, which is
        // truncated to 33.
        return (int) (pxValue / scale + 0.5f);
    }


    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * This is an inner non-static class, so it is constructed through a DeviceUtils instance. It
     * keeps its id under the older preferences key, separate from getDeviceId's key in the same
     * file.
     */
    public class DeviceUuidFactory {
        private UUID _uuid;

        public DeviceUuidFactory(Context context) {
            // A new instance always starts with _uuid null, so every construction consults
            // preferences. The lock on the class object serializes the read-compute-store sequence
            // across threads.
            if (_uuid == null) {
                synchronized (DeviceUuidFactory.class) {
                    if (_uuid == null) {
                        final SharedPreferences prefs = context
                                .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                        final String id = prefs.getString(PREFS_DEVICE_ID, null);
                        if (id != null) {
                            // Use the ids previously computed and stored in the
                            // prefs file
                            _uuid = UUID.fromString(id);
                        } else {
                            try {
                                String android_id = Settings.Secure.getString(context.getContentResolver(),
                                        Settings.Secure.ANDROID_ID);
                                if (!"9774d56d682e549c".equals(android_id)) {
                                    // A UUID hashed from ANDROID_ID is not written to preferences,
                                    // so each construction recomputes it from the current
                                    // ANDROID_ID.
                                    _uuid = UUID.nameUUIDFromBytes(android_id.getBytes("utf8"));
                                } else {
                                    // The id is written to prefs and used here as later
                                    // constructions read it back.
                                    String deviceId = DeviceUtils.getDeviceId(context);
                                    prefs.edit().putString(PREFS_DEVICE_ID, deviceId).commit();
                                    _uuid = UUID.fromString(deviceId);

                                }
                            } catch (final UnsupportedEncodingException e) {
                            }
                        }

                    }
                }
            }

        }

        /**
         * Gives the canonical hyphenated text of the UUID chosen in the constructor.
         */
        public String getDeviceUuid() {
            return _uuid.toString();
        }
    }
}
