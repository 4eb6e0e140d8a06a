/*
 * Dialog hosting an Android WebView on layout p_pay_webview, sized to 95% of the screen width and
 * 80% of its height. initView sizes the window, finds the web view, progress bar and back text,
 * and configures the WebView through setWebView. The back text and the page script's closewebview
 * both lead to close, which tears down the WebView and then dismisses. Every link the page opens
 * loads in the same WebView, and page script reaches PJSInterface under the name WXJsCallBack.
 */
package com.jalralio.sdk.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.presenter.WebPresenter;
import com.jalralio.sdk.view.WebView;

public class WebViewUI extends PBase<WebView,WebPresenter> implements View.OnClickListener, WebView {

    /**
     * Assigned in initView and set to null by close; the constructor loads payUrl only when this
     * is already set.
     */
    private android.webkit.WebView mWebView;
    private ProgressBar p_pay_pb;
    private TextView p_pay_back;

    @Override
    protected WebPresenter createPresenter() {
        return new WebPresenter();
    }

    public WebViewUI(String payUrl){
        if (mWebView!=null)
            mWebView.loadUrl(payUrl);
    }

    @Override
    protected void initView() {
        Window window = thisDialog.getWindow();
        Display display = PSDKHelper.getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: on a 1080 x 1920 display the window becomes 1026 wide and 1536 tall; the casts
        // drop any fraction.
        lp.height = (int)(display.getHeight()*0.80);
        lp.width = (int)(display.getWidth()*0.95);
        window.setAttributes(lp);

        mWebView = thisDialog.PFindViewById("p_pay_wv");
        p_pay_pb = thisDialog.PFindViewById("p_pay_pb");
        p_pay_back = thisDialog.PFindViewById("p_pay_back");
        setWebView();
    }

    @Override
    protected void initEvent() {
        p_pay_back.setOnClickListener(this);
    }

    @Override
    protected void goBack() {}

    @Override
    public void onClick(View v) {
        close();
    }

    private void setWebView() {
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // Returning true after loadUrl keeps navigation inside this WebView; both
                // overloads, the string one and the API 24 request one, behave the same.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
            @Override
            public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error){
                // Any certificate error cancels the load, so such a page never shows and the user
                // is not asked.
                handler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                // The bar is shown on every progress update and hidden once progress reaches 100.
                p_pay_pb.setVisibility(View.VISIBLE);
                p_pay_pb.setProgress(newProgress);
                if (newProgress >= 100) {
                    p_pay_pb.setVisibility(View.GONE);
                }
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Page script can call the @JavascriptInterface methods of PJSInterface through the global
        // WXJsCallBack.
        mWebView.addJavascriptInterface(new PJSInterface(), "WXJsCallBack");
        mWebView.requestFocusFromTouch();
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The mixed content setting exists only from Lollipop (API 21) on, hence the version
            // check.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 提供给页面脚本调用的接口 (WXJsCallBack)
     */
    public class PJSInterface {
        @JavascriptInterface
        public void setAlpha(String alpha) {
            try {
                // Example: "128" gives a half-transparent white background; "0", "256" or "-5" are
                // ignored, and non-numeric text throws and is caught below.
                int alphaValue = Integer.valueOf(alpha);
                if(alphaValue>0&&alphaValue<256)
                    mWebView.setBackgroundColor(Color.argb(alphaValue, 255, 255, 255));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void Toast(String wxtoast) {
        }
        @JavascriptInterface
        public void loginreturn(String rtnmsg) {
        }
        @JavascriptInterface
        public void closewebview() {
            // JavascriptInterface methods run off the UI thread, so the teardown is posted to the
            // activity's UI thread.
            PSDKHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
        }
    }

    //关闭WebView
    private void close(){
        if (mWebView != null) {
            try {
                ((LinearLayout) mWebView.getParent()).removeView(mWebView);
                mWebView.stopLoading();
                mWebView.removeAllViews();
                mWebView.destroy();
                // Cleared so a second close skips the teardown and only dismisses.
                mWebView = null;
            } catch (Exception ignored) {
            }
        }
        dismiss();
    }


    @Override
    protected WebView createView() {
        return this;
    }

    @Override
    protected String getContentLayout() {
        return "p_pay_webview";
    }
}
