/*
 * Tests the forgot-password path. openResetScreen sets up player1 with a bound phone and player2
 * without one, then reaches the reset screen from the account screen. Entering an account, or its
 * bound phone, makes the server send a "find" code and show the masked phone. The same reset
 * button then submits the new password and code. Success returns to the login screen, where only
 * the new password works.
 */
package com.jalralio.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.common.PSDKHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ResetPasswordTest extends SdkTestBase {

    /** player1 (phone 13800000005) on the reset screen, reached by "forgot password". */
    private void openResetScreen() throws Exception {
        // player1's phone is the number whose masked form and codes the tests read.
        startServer().addAccount("player1", "oldpass1").mobile = "13800000005";
        server.addAccount("player2", "secret2");
        initSdk();
        events.clear();
        PSDKHelper.getInstance().login();
        click("p_register_mobile_account");
        click("p_login_forget");
        assertTrue(showing("p_reset_account_et"));
    }

    private static boolean enabled(String idName) {
        return ((View) view(idName)).isEnabled();
    }

    @Test
    public void aPasswordIsResetThroughTheBoundPhone() throws Exception {
        openResetScreen();
        type("p_reset_account_et", "player1");
        click("p_reset_button");
        // The mask keeps the first three and last four digits, so 13800000005 shows as
        // 138****0005.
        assertEquals("您的密保手机是138****0005,请查收", ((TextView) view("p_reset_mobile_number")).getText().toString());
        // the server already sent the code, so the countdown runs
        assertFalse(enabled("p_reset_again"));

        type("p_reset_pwd_et", "newpass1");
        type("p_reset_code_et", server.lastCode("13800000005", "find"));
        click("p_reset_button");
        assertEquals("密码重置成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(showing("p_reset_code_et"));

        // Back on the account screen, the old password is refused and the new one logs in.
        type("p_login_account_et", "player1");
        type("p_login_password_et", "oldpass1");
        click("p_login_button");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type("p_login_password_et", "newpass1");
        click("p_login_button");
        assertEquals(Collections.singletonList("loginSuccess:player1"), events);
    }

    @Test
    public void aResetReplyAfterTheScreenIsLeftIsSafe() throws Exception {
        openResetScreen();
        type("p_reset_account_et", "player1");
        click("p_reset_button");
        type("p_reset_pwd_et", "newpass1");
        type("p_reset_code_et", server.lastCode("13800000005", "find"));
        ((View) view("p_reset_button")).performClick();
        click("p_title_ll");
        assertTrue(showing("p_reset_account_et"));
    }

    @Test
    public void anEmptyOrUnboundAccountGetsNoCode() throws Exception {
        openResetScreen();
        // An empty account is refused locally, without any getMobilePhone request.
        click("p_reset_button");
        assertEquals("请输入正确的登录账号/手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("/api/getMobilePhone"));

        type("p_reset_account_et", "player2");
        click("p_reset_button");
        // player2 has no phone, so the server refuses and the code step never opens.
        assertEquals("该账号未绑定手机", ShadowToast.getTextOfLatestToast());
        assertTrue(showing("p_reset_account_et"));
        assertFalse(showing("p_reset_code_et"));

        click("p_title_ll");
        assertTrue(showing("p_login_account_et"));
    }

    @Test
    public void theCheckScreenWantsAGoodPasswordAndACodeAndResendsAfterTheCountdown() throws Exception {
        openResetScreen();
        // the bound number finds the account too
        type("p_reset_account_et", "13800000005");
        click("p_reset_button");

        type("p_reset_code_et", server.lastCode("13800000005", "find"));
        // The password must be 6 to 30 characters: 5 and 31 characters are refused. An empty code
        // is refused next, and no reset request is sent.
        type("p_reset_pwd_et", "12345");
        click("p_reset_button");
        assertEquals("密码长度不能小于6位,大于30位", ShadowToast.getTextOfLatestToast());
        type("p_reset_pwd_et", "1234567890123456789012345678901");
        click("p_reset_button");
        assertEquals("密码长度不能小于6位,大于30位", ShadowToast.getTextOfLatestToast());
        type("p_reset_pwd_et", "123456");
        type("p_reset_code_et", "");
        click("p_reset_button");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("/api/newresetpasswd"));

        // After 60 seconds of fake time the resend button works again. Exactly one sendmobilecode
        // call is recorded, so the first code came from the account-lookup step.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(enabled("p_reset_again"));
        click("p_reset_again");
        assertFalse(enabled("p_reset_again"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Collections.frequency(server.calls(), "/api/sendmobilecode"));

        type("p_reset_code_et", server.lastCode("13800000005", "find"));
        click("p_reset_button");
        assertEquals("密码重置成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", server.account("player1").password);
    }
}
