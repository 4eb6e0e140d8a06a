/*
 * WebView preconfigured for SDK pages. Every constructor applies the same settings, so code-built
 * and layout-inflated views behave alike.
 */
package com.jalralio.sdk.base;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PBaseWebView extends WebView {

    public PBaseWebView(Context context) {
        super(context);
        initSettings(context);
    }

    public PBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public PBaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings(context);
    }


    private void initSettings(Context context) {
        getSettings().setJavaScriptEnabled(true);
        // A wide viewport with overview mode scales pages laid out for a wider width to fit the
        // screen.
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        // Requests focus so the page can take keyboard input.
        requestFocusFromTouch();
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // setMixedContentMode exists only from API 21, hence the guard. It lets HTTPS pages load
        // HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }
}
