/*
 * Checks the SDK's two ways of showing a web page. webViewUI puts the page in an in-app dialog
 * with a WebView. loadUrl, from either PSDKHelper or WebViewSDK, starts WebViewActivity with the
 * address in its "url" extra. The dialog closes by its back button, or when page script calls
 * closewebview on the WXJsCallBack interface. In the activity, the back controls go back in page
 * history when there is any, and the back-to-game control finishes it and destroys the WebView.
 * Empty or null addresses start nothing, and the register screen's agreement links open pages
 * under the test server's address.
 */
package com.jalralio.sdk.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.base.PBaseWebView;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.utils.PTools;
import com.sdk.webview.WebViewSDK;
import com.sdk.webview.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends SdkTestBase {

    private static final String PAGE = "http://127.0.0.1/help.html";

    /**
     * Starts the fake server and the SDK without logging in.
     */
    private void initOnly() throws Exception {
        startServer();
        initSdk();
    }

    /** The next activity the game was asked to start, past the ones that are not web pages. */
    private Intent nextPage() {
        // Skips started activities of other classes. Returns null once the queue is empty, which
        // is how the empty-address test shows that nothing opened.
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !WebViewActivity.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    @Test
    public void aPageInADialogClosesByItsButtonOrByThePage() throws Exception {
        initOnly();
        PSDKHelper.getInstance().webViewUI(PAGE);
        // The dialog's WebView loaded exactly the given address.
        assertEquals(PAGE, shadowOf((WebView) view("p_pay_wv")).getLastLoadedUrl());
        click("p_pay_back");
        assertFalse(showing("p_pay_wv"));

        PSDKHelper.getInstance().webViewUI(PAGE);
        WebView page = view("p_pay_wv");
        // The script bridge is fetched from the shadow by its registered name, and its
        // closewebview is called by reflection, as page JavaScript would call it. The dialog must
        // close and the WebView must be destroyed.
        Object js = shadowOf(page).getJavascriptInterface("WXJsCallBack");
        js.getClass().getMethod("closewebview").invoke(js);
        idle();
        assertFalse(showing("p_pay_wv"));
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void loadUrlOpensTheWebActivityWithItsBackButtons() throws Exception {
        initOnly();
        PSDKHelper.getInstance().loadUrl(PAGE);
        Intent intent = nextPage();
        assertEquals(PAGE, intent.getStringExtra("url"));

        // The activity is built from the same intent the helper started, so it reads the same
        // "url" extra.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertNull(page.getActionBar());
        PBaseWebView web = page.findViewById(PTools.getResId(page, "id", "p_webview_wv"));
        ShadowWebView shadow = shadowOf((WebView) web);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());

        page.findViewById(PTools.getResId(page, "id", "p_webview_pack")).performClick();
        // With no history, the page back button does not call goBack. Once the shadow reports
        // history, one click calls it once. The hardware back key is then consumed (it returns
        // true) without finishing the activity.
        assertEquals(0, shadow.getGoBackInvocations());
        shadow.setCanGoBack(true);
        page.findViewById(PTools.getResId(page, "id", "p_webview_pack")).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(page.isFinishing());

        // Back-to-game finishes the activity and destroys its WebView.
        page.findViewById(PTools.getResId(page, "id", "p_webview_backgame")).performClick();
        assertTrue(page.isFinishing());
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void theWebSdkOpensTheSamePageAndAnEmptyUrlOpensNothing() throws Exception {
        initOnly();
        WebViewSDK.getInstance().loadUrl(activity, PAGE);
        assertEquals(PAGE, nextPage().getStringExtra("url"));

        // Neither entry point starts a page for "", and PSDKHelper also takes null. A null from
        // nextPage shows that none of the three calls opened anything.
        WebViewSDK.getInstance().loadUrl(activity, "");
        PSDKHelper.getInstance().loadUrl("");
        PSDKHelper.getInstance().loadUrl(null);
        assertNull(nextPage());
    }

    @Test
    public void theRegisterScreensAgreementsOpenTheirPages() throws Exception {
        initOnly();
        PSDKHelper.getInstance().login();
        idle();
        click("p_register_mobile_account");
        click("p_login_register");
        click("p_register_user_protocol");
        // Both links are the test server's url followed by /userprotocol.html and /private.html.
        // The register screen stays showing behind them.
        assertEquals(server.url() + "/userprotocol.html", nextPage().getStringExtra("url"));
        click("p_register_user_yinsi");
        assertEquals(server.url() + "/private.html", nextPage().getStringExtra("url"));
        assertTrue(showing("p_register_button"));
    }
}
