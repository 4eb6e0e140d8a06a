/*
 * Binds WebView to the base presenter and adds no behaviour.
 */
package com.jalralio.sdk.presenter;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.view.WebView;

public class WebPresenter extends PBasePresenter<WebView> {

}
