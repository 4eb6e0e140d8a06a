/*
 * Shows a dialog whose WebView loads the order's pay page. When back is pressed, it asks the
 * server to check the order and passes the outcome to the listener stored in PMControler. init()
 * binds the views, sizes the dialog and configures the WebView that show() loads the URL into.
 * show() also records the order id that the later check sends. Links containing either tag open in
 * another app instead of the WebView.
 */
package com.wx.pm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wx.common.tools.ResTools;
import com.wx.platform.common.WXConfig;
import com.wx.platform.common.WXRequest;

@SuppressLint("SetJavaScriptEnabled")
public class WXPmView extends WXUI implements View.OnClickListener {

	/**
	 * A URL containing either tag is passed to an external app through an ACTION_VIEW intent.
	 */
	private static final String TAG_ONE = "xin:";
	private static final String TAG_TWO = "ays:";
	
	private TextView wx_pm_back;
	private ProgressBar wx_pm_pb;
	private WebView wx_pm_wv;
	
	/**
	 * show() sets this and the back-button check sends it; it is null until show() runs.
	 */
	private String order_id; //订单号

	public WXPmView(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void init() {
		wx_pm_back = (TextView) wxDialog.findViewById(ResTools.getId(mActivity, "wx_pm_back"));
		wx_pm_pb = (ProgressBar) wxDialog.findViewById(ResTools.getId(mActivity, "wx_pm_pb"));
		wx_pm_wv = (WebView) wxDialog.findViewById(ResTools.getId(mActivity, "wx_pm_wv"));
		
		wx_pm_back.setOnClickListener(this);
		
		// The dialog is sized from the full display, so a 1080x1920 screen gives a 1026x1536
		// dialog.
		WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics display = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(display);
		double screenWidth = display.widthPixels;
		double screenHeight = display.heightPixels;
		Window window = wxDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// 对话框占屏幕高度的80%、宽度的95%
		params.height = (int)(screenHeight * 0.8);
		params.width = (int)(screenWidth * 0.95);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
		setWebView();
	}

	/**
	 * 显示
	 */
	public void show(String order_id, String pay_type) {
		super.show();
		this.order_id = order_id;
		// A null or empty order id shows the dialog but loads no page.
		if(!TextUtils.isEmpty(order_id)) {
			// order_id and pay_type go into the query string exactly as given.
			String url = String.format(WXConfig.PAY + "/toPay?order_id=%s&pay_type=%s", order_id, pay_type);
			wx_pm_wv.loadUrl(url);
		}
	}
	
	@Override
	public String createView() {
		return "wx_pm_view";
	}

	@Override
	public void onClick(View v) {
		// Back starts the server check; whichever result comes back, the stored listener, if any,
		// is told and the dialog dismissed.
		if(v.getId() == wx_pm_back.getId()) {
			WXRequest.onPmCheckRequest(mActivity, order_id, new WXCreateListener() {
				@Override
				public void onSuccess(String msg) {
					WXListener wxListener = PMControler.getInstance().getWxListener();
					if(wxListener != null) {
						wxListener.onSuccess();
					}
					dismiss();
				}
				
				@Override
				public void onFailure(String err) {
					WXListener wxListener = PMControler.getInstance().getWxListener();
					if(wxListener != null) {
						wxListener.onFailure(err);
					}
					dismiss();
				}
			});
			// Dismisses as soon as the request is issued; the callbacks above still notify the
			// listener when the reply arrives.
			dismiss();
		}
	}
	
	private void setWebView() {
		wx_pm_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the URL itself; other URLs get the
				// default handling.
				if (url.contains(TAG_ONE) || url.contains(TAG_TWO)) {
					try {
						if (mActivity instanceof Activity) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							mActivity.startActivity(intent);
						}
					} catch (ActivityNotFoundException e) {
						// Shown when no installed app can handle the intent; it asks the user to
						// check that the client is installed.
						Toast.makeText(mActivity, "请检测是否安装客户端", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书校验失败时终止加载
				handler.cancel();
			}
		});
		wx_pm_wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is made visible on every update and hidden once progress reaches 100.
				wx_pm_pb.setVisibility(View.VISIBLE);
				wx_pm_pb.setProgress(newProgress);
				if (newProgress >= 100) {
					wx_pm_pb.setVisibility(View.GONE);
				}
			}
		});
		// JavaScript and DOM storage are enabled for the pay page; wide viewport with overview
		// mode fits the page to the dialog width.
		wx_pm_wv.getSettings().setJavaScriptEnabled(true);
		wx_pm_wv.getSettings().setUseWideViewPort(true);
		wx_pm_wv.getSettings().setLoadWithOverviewMode(true);
		wx_pm_wv.requestFocusFromTouch();
		wx_pm_wv.getSettings().setDomStorageEnabled(true);// 设置开启DOM storage API
															// 功能
		wx_pm_wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wx_pm_wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Mixed-content mode exists only from Lollipop on; this setting blocks HTTP resources on
		// HTTPS pages.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			wx_pm_wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
	}
	
}
