/*
 * Base activity hosting a PBaseWebView from the p_pay_webview layout, with a back button and a
 * loading progress bar. onCreate sets the layout and init wires the views before the subclass's
 * iniView runs, so mWebView is ready by then. Page JavaScript can reach the activity through an
 * object registered as WXJsCallBack.
 */
package com.jalralio.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.utils.PTools;

public abstract class PBaseActivity extends Activity {
    protected PBaseWebView mWebView;
    private ProgressBar p_webview_pb;

    public abstract void iniView();

    public abstract void returnGame();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is resolved against the SDK's stored activity, not this one.
        this.setContentView(PTools.getResId(PSDKHelper.getActivity(), "layout", "p_pay_webview"));

        init();

        this.iniView();

    }

    private void init() {
        mWebView = findViewById(PTools.getResId(this, "id", "p_webview_wv"));
        p_webview_pb = findViewById(PTools.getResId(this, "id", "p_webview_pb"));
        findViewById(PTools.getResId(this, "id", "p_webview_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes this activity and then lets the subclass return control
                // to the game.
                finish();
                returnGame();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown during loading and hidden once progress reaches 100.
                p_webview_pb.setVisibility(View.VISIBLE);
                p_webview_pb.setProgress(newProgress);
                if (newProgress >= 100) {
                    p_webview_pb.setVisibility(View.GONE);
                }
            }
        });

        mWebView.addJavascriptInterface(new Play800JSAPI(), "WXJsCallBack");
    }

    public class Play800JSAPI {

        @JavascriptInterface
        public void closewebview() {
            // Lets page script close the activity; unlike the back button, it does not call
            // returnGame.
            finish();
        }

        @JavascriptInterface
        public void Toast(String msg) {
        }

        @JavascriptInterface
        public void loginreturn(String msg) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Stopping and destroying the WebView releases its resources when the activity goes
            // away.
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
    }

}
