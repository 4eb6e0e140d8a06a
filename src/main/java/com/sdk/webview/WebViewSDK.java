/*
 * Opens a URL in WebViewActivity from a calling Activity, through one lazily created shared
 * instance.
 */
package com.sdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sdk.webview.activity.WebViewActivity;

/**
 * 打开内置webview页面
 */
public class WebViewSDK {
    private static WebViewSDK instance = null;

    public static WebViewSDK getInstance() {
        if (instance == null) {
            synchronized (WebViewSDK.class) {
                if (instance == null) {
                    instance = new WebViewSDK();
                }
            }
        }
        return instance;
    }

    public void loadUrl(Activity activity, String url) {
        // A null or empty url is ignored; otherwise it reaches WebViewActivity as the url intent
        // extra.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }
}
