/*
 * The arguments come in as site, key, time, but are hashed in the order site, time, key.
 */
package com.jalralio.sign;

import com.jalralio.sdk.utils.WXMD5Utils;

/**
 * 请求签名: MD5(site + time + key)
 */
public class Play800Sign {

    public static String getSign(String site, String key, String time) {
        return WXMD5Utils.MD5(site + time + key);
    }
}
