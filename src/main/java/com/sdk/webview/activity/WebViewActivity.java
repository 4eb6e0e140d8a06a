/*
 * Shows a page in a web view with a load progress bar, a button that closes the screen and a
 * button that steps back in the page history. The layout and view ids are found by name at runtime
 * through getResId, and the page address comes from the url intent extra.
 */
package com.sdk.webview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jalralio.sdk.base.PBaseWebView;

/**
 * webview
 */
public class WebViewActivity extends Activity {
    private PBaseWebView mWebView;
    private ProgressBar p_webview_pb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain p_webview_wv, p_webview_backgame and p_webview_pack, since these
        // are used without null checks; p_webview_pb is optional.
        setContentView(getResId(this, "layout", "p_webview_internal"));
        initview();
        initEvent();

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // With no url extra, the web view loads nothing.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    private void initview() {
        mWebView = (PBaseWebView) findViewById(getResId(this, "id", "p_webview_wv"));
        p_webview_pb = (ProgressBar) findViewById(getResId(this, "id", "p_webview_pb"));
    }

    private void initEvent() {
        // Progress is shown only when the layout has the bar. The bar becomes visible on each
        // change and hides once progress reaches 100.
        if (p_webview_pb != null) {
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    p_webview_pb.setVisibility(View.VISIBLE);
                    p_webview_pb.setProgress(newProgress);
                    if (newProgress >= 100) {
                        p_webview_pb.setVisibility(View.GONE);
                    }
                }
            });
        }

        findViewById(getResId(this, "id", "p_webview_backgame")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null guard in onDestroy keeps the system's own onDestroy call after
                        // finish from destroying the web view a second time.
                        onDestroy();
                        finish();
                    }
                });

        findViewById(getResId(this, "id", "p_webview_pack")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        }
                    }
                });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and does nothing, so the screen closes only through
        // the p_webview_backgame button.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Looks up a resource id by name and type in the app's own package; Android returns 0 when no
     * such resource exists.
     */
    public int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
