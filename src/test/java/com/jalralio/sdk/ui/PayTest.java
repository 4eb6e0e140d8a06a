/*
 * Tests the pay flow. pay() asks the server for an order and shows the amount and the pay types.
 * Each type then opens an external app through an ACTION_VIEW intent or loads a page in the SDK's
 * WebView. The check button asks the server whether the order is paid. Results reach events as
 * "paySuccess"/"payFailure" strings carrying the message and the order ids. loggedIn logs player1
 * in and clears events, so each test sees only pay callbacks.
 */
package com.jalralio.sdk.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.PayInfo;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;

import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PayTest extends SdkTestBase {

    /**
     * Kept after login so a test can change the server-side account, as the real-name case does by
     * setting idcard.
     */
    private PlatformServer.Account player;

    private void loggedIn() throws Exception {
        startServer();
        player = server.addAccount("player1", "secret1");
        initSdk();
        loginWithAccount("player1", "secret1");
        events.clear();
    }

    /**
     * Only the money varies between tests; "0" is the amount the refusal test expects to fail.
     */
    private static PayInfo payInfo(String money) {
        PayInfo info = new PayInfo();
        info.setOrder("cp-001");
        info.setRoleid("r1");
        info.setRolename("勇者");
        info.setServerid("s1");
        info.setMoney(money);
        info.setWaresid("w1");
        return info;
    }

    /** Taps the pay type with this text on the pay screen. */
    private static void choose(String desc) throws Exception {
        LinearLayout types = view("p_pay_types");
        for (int i = 0; i < types.getChildCount(); i++) {
            TextView item = (TextView) types.getChildAt(i);
            if (desc.contentEquals(item.getText())) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no pay type " + desc);
    }

    @Test
    public void payOpensTheWalletAndReportsUnpaidThenPaid() throws Exception {
        loggedIn();
        PSDKHelper.getInstance().pay(payInfo("6"));
        idle();
        assertEquals("¥6", ((TextView) view("p_pay_money")).getText().toString());
        // Three pay types are offered here, and the check button stays hidden until one is chosen.
        // The server stores the game's order id under cp_order_id.
        assertEquals(3, ((LinearLayout) view("p_pay_types")).getChildCount());
        assertEquals(View.GONE, ((View) view("p_pay_check")).getVisibility());
        String orderId = server.lastOrderId();
        assertEquals("cp-001", server.order(orderId).get("cp_order_id"));

        choose("支付宝");
        // getNextStartedActivity hands back the next started intent and removes it, so each intent
        // can be read only once. The wallet URI ends with the server's order id.
        Intent wallet = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals("alipays://platformapi/startapp?order_id=" + orderId, wallet.getDataString());
        assertEquals(View.VISIBLE, ((View) view("p_pay_check")).getVisibility());

        // An unpaid order reports a failure and leaves the screen up. After markPaid, the same
        // check reports success with both ids and closes the screen.
        click("p_pay_check");
        assertEquals(Collections.singletonList("payFailure:订单未支付:cp-001"), events);
        assertTrue(showing("p_pay_check"));

        server.markPaid(orderId);
        click("p_pay_check");
        assertEquals(Arrays.asList("payFailure:订单未支付:cp-001", "paySuccess:" + orderId + ":cp-001"), events);
        assertFalse(showing("p_pay_check"));
    }

    @Test
    public void aPayUrlThatComesAfterThePayScreenIsClosedOpensNothing() throws Exception {
        loggedIn();
        PSDKHelper.getInstance().pay(payInfo("6"));
        idle();
        ((LinearLayout) view("p_pay_types")).getChildAt(0).performClick();
        click("p_title_ll");
        assertEquals(Collections.singletonList("payFailure:支付失败:cp-001"), events);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWebPayTypeOpensThePayPageInTheSdk() throws Exception {
        loggedIn();
        PSDKHelper.getInstance().pay(payInfo("6"));
        idle();
        // A web type starts no activity. Instead, the WebView loads the server's pay page for the
        // latest order, and its back button returns to the screen with the check button.
        choose("网页支付");
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        WebView page = view("p_pay_wv");
        assertEquals(server.url() + "/pay/page?order_id=" + server.lastOrderId(),
                Shadows.shadowOf(page).getLastLoadedUrl());
        click("p_pay_back");
        assertFalse(showing("p_pay_wv"));
        assertTrue(showing("p_pay_check"));
    }

    @Test
    public void refusedOrdersFailAndTheRealNameRefusalOpensTheCheck() throws Exception {
        loggedIn();
        // A zero amount fails without showing the types or the real-name screen. Once the account
        // has an id card, the second order is refused, the certification screen opens and no order
        // id is ever recorded.
        PSDKHelper.getInstance().pay(payInfo("0"));
        idle();
        assertEquals(Collections.singletonList("payFailure:支付失败:cp-001"), events);
        assertFalse(showing("p_pay_types"));
        assertFalse(showing("p_certification_button"));

        player.idcard = "1";
        PSDKHelper.getInstance().pay(payInfo("6"));
        idle();
        assertEquals(Arrays.asList("payFailure:支付失败:cp-001", "payFailure:支付失败:cp-001"), events);
        assertTrue(showing("p_certification_button"));
        assertNull(server.lastOrderId());
    }

    @Test
    public void payBeforeLoginDoesNothing() throws Exception {
        startServer();
        initSdk();
        events.clear();
        // With no user logged in, pay fires no callback and never requests an order.
        PSDKHelper.getInstance().pay(payInfo("6"));
        idle();
        assertTrue(events.isEmpty());
        assertFalse(server.calls().contains("/api/getPayOrder"));
    }

    @Test
    public void weixinGoesToItsAppAndBackOnThePayScreenTellsTheGame() throws Exception {
        loggedIn();
        PSDKHelper.getInstance().pay(payInfo("6"));
        idle();
        choose("微信支付");
        Intent wallet = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals("weixin://wap/pay?order_id=" + server.lastOrderId(), wallet.getDataString());
        // Opening the app alone tells the game nothing; only closing the pay screen reports the
        // failure.
        assertTrue(events.isEmpty());
        click("p_title_ll");
        assertEquals(Collections.singletonList("payFailure:支付失败:cp-001"), events);
        assertFalse(showing("p_pay_types"));
    }
}
