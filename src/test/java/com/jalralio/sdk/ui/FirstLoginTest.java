/*
 * Drives the SDK's first-login screens end to end against the test server: phone-code login,
 * account-and-password login and registration. Each step is checked through the latest toast, the
 * request paths in server.calls(), the callback strings in events and the rows PDBHelper stores.
 * Most tests call openPhoneScreen first and then type into and click views found by their
 * resource-id names.
 */
package com.jalralio.sdk.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FirstLoginTest extends SdkTestBase {

    /**
     * Clearing events after initSdk and before login lets each test compare events with a list
     * that holds only its own callbacks. The idle call runs posted main-looper work, so the phone
     * screen is on show before the first assertion.
     */
    private void openPhoneScreen() throws Exception {
        startServer();
        initSdk();
        events.clear();
        PSDKHelper.getInstance().login();
        idle();
    }

    @Test
    public void loginSwitchAtZeroLeavesLoginToTheChannel() throws Exception {
        // With the login switch at 0, the SDK reports init and then hands login to the channel. So
        // events holds exactly those two names, and the SDK's phone screen never appears.
        startServer().setLoginSwitch(0);
        initSdk();
        PSDKHelper.getInstance().login();
        assertEquals(Arrays.asList("initSuccess", "channelLogin"), events);
        assertFalse(showing("p_register_mobile_et"));
    }

    @Test
    public void aLongPressOnTheLogoShowsTheSdkVersion() throws Exception {
        openPhoneScreen();
        view("p_logo_l").performLongClick();
        assertEquals("6.0.5", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneLoginSendsACodeAndLogsIn() throws Exception {
        openPhoneScreen();
        assertTrue(showing("p_register_mobile_et"));

        // A seven-digit number is refused on the client, before any request is made, which is why
        // no send-code call appears in server.calls().
        type("p_register_mobile_et", "1380000");
        click("p_register_mobile_again");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("/api/sendmobilecode"));

        type("p_register_mobile_et", "13800000001");
        click("p_register_mobile_again");
        // After a valid number is sent, the resend button stays disabled while its countdown runs.
        // lastCode reads the code the server issued for this number under the "login" purpose.
        assertFalse(view("p_register_mobile_again").isEnabled());
        String code = server.lastCode("13800000001", "login");

        // Submitting with the code field still empty is refused locally, with no phoneLogin
        // request.
        click("p_register_mobile_button");
        assertEquals("手机号或验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("/api/phoneLogin"));

        type("p_register_mobile_code_et", code);
        click("p_register_mobile_button");
        // Success gives one event ending in the phone number, stores that number as a mobile
        // account in the first row and shows the welcome banner.
        assertEquals(Collections.singletonList("loginSuccess:13800000001"), events);
        UserInfo stored = PDBHelper.getInstance().selectAll().get(0);
        assertEquals("13800000001", stored.getAccount());
        assertTrue(stored.isIsmobile());
        assertEquals(View.VISIBLE, ((View) view("p_welcome_display")).getVisibility());
    }

    @Test
    public void aPhoneUserWithPlayTimeIsNotSentToTheRealNameCheckAgain() throws Exception {
        openPhoneScreen();
        // The server already knows this phone as an account with an id card and play-time data.
        // The test passes only if login succeeds directly, with no real-name step in between.
        PlatformServer.Account minor = server.addAccount("minor1", "secret1");
        minor.mobile = "13800000001";
        minor.idcard = "1";
        minor.infant = server.infant(minor.uid, 3600, 300);
        type("p_register_mobile_et", "13800000001");
        click("p_register_mobile_again");
        type("p_register_mobile_code_et", server.lastCode("13800000001", "login"));
        click("p_register_mobile_button");
        assertEquals(Collections.singletonList("loginSuccess:13800000001"), events);
    }

    @Test
    public void aWrongCodeIsRefusedByTheServer() throws Exception {
        openPhoneScreen();
        type("p_register_mobile_et", "13800000001");
        click("p_register_mobile_again");
        // Sends a code certain to differ from the issued one: 111111 when the issued code happens
        // to be 000000, otherwise 000000.
        type("p_register_mobile_code_et", "000000".equals(server.lastCode("13800000001", "login")) ? "111111" : "000000");
        click("p_register_mobile_button");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
        assertTrue(showing("p_register_mobile_et"));
    }

    @Test
    public void accountLoginTakesTheRightPasswordOnly() throws Exception {
        openPhoneScreen();
        server.addAccount("player1", "secret1");
        // On the account screen a wrong password leaves events empty and keeps the screen.
        // Retyping the right password logs in and closes the screen.
        click("p_register_mobile_account");
        type("p_login_account_et", "player1");
        type("p_login_password_et", "wrong1");
        click("p_login_button");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());

        type("p_login_password_et", "secret1");
        click("p_login_button");
        assertEquals(Collections.singletonList("loginSuccess:player1"), events);
        assertFalse(showing("p_login_button"));
    }

    @Test
    public void registerNeedsTheAgreementAndLengthsThenLogsIn() throws Exception {
        openPhoneScreen();
        click("p_register_mobile_account");
        // Opening registration pre-fills a generated account name starting with "wx" and a
        // non-empty password.
        click("p_login_register");
        String offered = ((EditText) view("p_register_account_et")).getText().toString();
        assertTrue(offered.startsWith("wx"));
        assertFalse(((EditText) view("p_register_password_et")).getText().toString().isEmpty());

        // The agreement check runs before the length checks: until the agree link ticks the box,
        // the button only shows the agreement toast.
        click("p_register_button");
        assertEquals("请阅读并同意《服务协议》《隐私协议》", ShadowToast.getTextOfLatestToast());
        click("p_register_agree");
        assertTrue(((CheckBox) view("p_register_cb")).isChecked());

        type("p_register_account_et", "abcd");
        click("p_register_button");
        assertEquals("账号长度不能小于5位,大于60位", ShadowToast.getTextOfLatestToast());
        type("p_register_account_et", "newplayer");
        type("p_register_password_et", "12345");
        click("p_register_button");
        assertEquals("密码长度不能小于6位,大于30位", ShadowToast.getTextOfLatestToast());
        // Neither the four-character account nor the five-character password reached the server.
        assertFalse(server.calls().contains("/api/regist"));

        type("p_register_password_et", "123456");
        click("p_register_button");
        assertEquals(Collections.singletonList("loginSuccess:newplayer"), events);
        List<UserInfo> stored = PDBHelper.getInstance().selectAll();
        assertEquals("newplayer", stored.get(0).getAccount());
        // the new account's name and password are offered for a screenshot
        assertEquals("newplayer", ((android.widget.TextView) view("p_screenshot_account")).getText().toString());
    }

    @Test
    public void aTakenNameShowsTheServersMessageAndTheRefreshButton() throws Exception {
        openPhoneScreen();
        // The server refuses the taken name. Its message shows as a toast, the refresh button
        // appears, no event fires and alertText() stays null.
        server.addAccount("taken01", "secret1");
        click("p_register_mobile_account");
        click("p_login_register");
        click("p_register_agree");
        type("p_register_account_et", "taken01");
        type("p_register_password_et", "123456");
        click("p_register_button");
        assertEquals("账号已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, ((View) view("p_account_refresh")).getVisibility());
        assertTrue(events.isEmpty());
        assertNull(alertText());
    }
}
