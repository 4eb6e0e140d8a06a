package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

/**
 * 网页界面
 */
public interface WebView extends PBaseView {
}
