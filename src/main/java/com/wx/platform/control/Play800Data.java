/*
 * Lazily created singleton that passes activation and login events straight to the static
 * WXRequest methods. It keeps no state of its own besides the shared instance.
 */
package com.wx.platform.control;

import com.wx.platform.common.WXRequest;
import com.wx.platform.model.SubmitData;

public class Play800Data {

    private static Play800Data instance;

    private Play800Data() {

    }

    /**
     * The first call creates the instance. The second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static Play800Data getInstance() {
        if (null == instance) {
            synchronized (Play800Data.class) {
                if (null == instance) {
                    instance = new Play800Data();
                }
            }
        }
        return instance;
    }

    /**
     * 激活
     */
    public void onActivate() {
        WXRequest.onActivate();
    }

    /**
     * 登录
     */
    public void onLogin(SubmitData data) {
        WXRequest.onLogin(data);
    }

}
