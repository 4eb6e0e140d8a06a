/*
 * Tests binding a phone to the logged-in account through bindingMobile. The result reaches
 * bindListener and is recorded in the shared events list. openRebateScreen logs player1 in, clears
 * events and opens the screen. The tests cover a successful bind, cancelling with back, the call
 * before login, local input checks, server refusals and the resend countdown.
 */
package com.jalralio.sdk.ui;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.callback.PBindCallListener;
import com.jalralio.sdk.common.PSDKHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RebateBindingTest extends SdkTestBase {

    /**
     * Writes each result into the events list inherited from SdkTestBase, prefixed so it can be
     * compared as a plain string.
     */
    private final PBindCallListener bindListener = new PBindCallListener() {
        public void onBindSucceed(String message) { events.add("bindSucceed:" + message); }
        public void onBindFailure(String message) { events.add("bindFailure:" + message); }
    };

    private void openRebateScreen() throws Exception {
        startServer().addAccount("player1", "secret1");
        initSdk();
        loginWithAccount("player1", "secret1");
        events.clear();
        PSDKHelper.getInstance().bindingMobile(bindListener);
    }

    @Test
    public void aLoggedInUserBindsAPhoneWithItsCode() throws Exception {
        openRebateScreen();
        type("p_rebate_mobile_et", "13900000002");
        click("p_rebate_again");
        assertFalse(view("p_rebate_again").isEnabled());
        type("p_rebate_code_et", server.lastCode("13900000002", "fbind"));
        click("p_rebate_button");
        String uid = server.account("player1").uid;
        // On success the listener receives the account's uid, the server records the phone on
        // player1 and the screen closes.
        assertEquals(Collections.singletonList("bindSucceed:" + uid), events);
        assertEquals("13900000002", server.account("player1").mobile);
        assertFalse(showing("p_rebate_button"));
    }

    @Test
    public void backCancelsTheBindingAndNothingOpensBeforeLogin() throws Exception {
        openRebateScreen();
        click("p_title_ll");
        assertEquals(Collections.singletonList("bindFailure:绑定取消"), events);
        assertFalse(showing("p_rebate_button"));

        PSDKHelper.getInstance().logout();
        // After logout, bindingMobile opens no screen.
        PSDKHelper.getInstance().bindingMobile(bindListener);
        assertFalse(showing("p_rebate_button"));
    }

    @Test
    public void badInputAndServerRefusalsKeepTheScreen() throws Exception {
        openRebateScreen();
        server.addAccount("player2", "secret2").mobile = "13900000003";

        // The seven-digit number fails both the send step and the bind step locally, so neither
        // request reaches the server.
        type("p_rebate_mobile_et", "1390000");
        click("p_rebate_again");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        click("p_rebate_button");
        assertEquals("手机号或验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("/api/sendmobilecode"));
        assertFalse(server.calls().contains("/api/newbindmobile"));

        type("p_rebate_mobile_et", "13900000002");
        click("p_rebate_again");
        String code = server.lastCode("13900000002", "fbind");
        // Picks a code certain to differ from the one issued, as in the other wrong-code tests.
        type("p_rebate_code_et", "000000".equals(code) ? "111111" : "000000");
        click("p_rebate_button");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // This number is already bound to player2, so the server refuses it whatever the code. No
        // refusal fires an event, player1's mobile stays null and the screen stays open.
        type("p_rebate_mobile_et", "13900000003");
        type("p_rebate_code_et", "123456");
        click("p_rebate_button");
        assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
        assertNull(server.account("player1").mobile);
        assertTrue(showing("p_rebate_button"));

        // the resend button comes back after 60 s
        assertFalse(view("p_rebate_again").isEnabled());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(view("p_rebate_again").isEnabled());
    }
}
