/*
 * Tests login for players who have logged in before. login() shows either the welcome banner,
 * which logs the saved account in after a delay, or the switch screen listing the stored accounts.
 * The tests cover the automatic login, the switch link, refusals and network errors that open the
 * login screen of the account's kind, choosing and deleting saved accounts, and what logout stops.
 * logins() counts /api/login requests, so a test can prove an automatic login never went out.
 */
package com.jalralio.sdk.ui;

import android.app.Dialog;
import android.widget.TextView;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.custom.Buoy;
import com.jalralio.sdk.utils.DeviceUtils;
import com.jalralio.sdk.utils.PTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReturningPlayerTest extends SdkTestBase {

    private static String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    private int logins() {
        return Collections.frequency(server.calls(), "/api/login");
    }

    /** The screen login() opens shows at once; the welcome's own login waits 2 s. */
    private static void login() {
        PSDKHelper.getInstance().login();
    }

    /** From the phone screen: log in on the account screen, then let the welcome banner go. */
    private void accountLogin(String account, String password) throws Exception {
        accountScreenLogin(account, password);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** A player who logged in before: the store holds player1 with a live session. */
    private void player1LoggedInBefore() throws Exception {
        startServer().addAccount("player1", "secret1");
        initSdk();
        login();
        accountLogin("player1", "secret1");
        events.clear();
    }

    @Test
    public void aReturningPlayerIsLoggedInWithTheSavedSession() throws Exception {
        player1LoggedInBefore();
        login();
        // The banner shows at once with no event. waitFor polls until the delayed login fires, the
        // greeting replaces the banner text, and one more second hides it.
        assertEquals("player1 登录中...", text("p_welcome_account"));
        assertTrue(events.isEmpty());
        waitFor("the automatic login", () -> !events.isEmpty());
        idle();
        assertEquals(Collections.singletonList("loginSuccess:player1"), events);
        assertEquals("player1,欢迎您进入游戏!", text("p_welcome_greet"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(showing("p_welcome_account"));
    }

    @Test
    public void theSwitchLinkDuringTheWelcomeLogsOutAndOffersTheAccounts() throws Exception {
        player1LoggedInBefore();
        int before = logins();
        login();
        // Tapping switch during the banner logs out at once. Sleeping 2.5 s outlasts the 2 s
        // delay, and the unchanged login count shows the cancelled login never reached the server.
        click("p_welcome_switch");
        assertFalse(showing("p_welcome_account"));
        assertEquals("player1", text("p_switch_account_username_et"));
        assertNull(PSDKHelper.getNowLoginUser());
        Thread.sleep(2500);
        idle();
        assertEquals(before, logins());
        assertEquals(Collections.singletonList("logout"), events);
    }

    @Test
    public void aRefusedSessionOrANetworkErrorOpensTheLoginScreenOfTheAccountsKind() throws Exception {
        // known to this device from the server, with no session on it
        startServer().addAccount("player1", "secret1").devices.add(DeviceUtils.getDeviceId(activity));
        initSdk();
        login();
        // The server refuses player1's session with the expired toast. Because player1 is an
        // account login, the account screen opens rather than the phone screen.
        waitFor("the account screen", () -> showing("p_login_account_et"));
        assertEquals("登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(showing("p_welcome_account"));

        // a phone-number account, when the network fails
        click("p_title_ll");
        type("p_register_mobile_et", "13800000001");
        click("p_register_mobile_again");
        type("p_register_mobile_code_et", server.lastCode("13800000001", "login"));
        click("p_register_mobile_button");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(showing("p_register_mobile_et"));
        // After a phone login has been stored, the server is stopped. The banner shows the masked
        // phone, and the network-error toast opens the phone screen, not the account screen.
        server.stop();
        login();
        assertEquals("138****0001 登录中...", text("p_welcome_account"));
        waitFor("the phone screen", () -> showing("p_register_mobile_et"));
        assertEquals("当前网络异常,请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertFalse(showing("p_welcome_account"));
        assertFalse(showing("p_login_account_et"));
    }

    @Test
    public void afterLogoutTheChosenAccountLogsInWithItsSession() throws Exception {
        player1LoggedInBefore();
        server.addAccount("player2", "secret2");
        PSDKHelper.getInstance().logout();
        login();
        // After logout, login opens the switch screen with the latest stored account filled in.
        assertEquals("player1", text("p_switch_account_username_et"));
        // "more" leads to the phone screen, where player2 logs in
        click("p_switch_account_more");
        assertFalse(showing("p_switch_account_button"));
        accountLogin("player2", "secret2");

        PSDKHelper.getInstance().logout();
        login();
        assertEquals("player2", text("p_switch_account_username_et"));
        events.clear();
        click("p_switch_account_drop_down");
        // player2 is now the latest account. Picking player1 from the drop-down and tapping the
        // switch button logs player1 in with its saved session: one event fires and the switch
        // screen closes.
        accountRow("player1").performClick();
        assertEquals("player1", text("p_switch_account_username_et"));
        click("p_switch_account_button");
        assertEquals(Collections.singletonList("loginSuccess:player1"), events);
        assertEquals("player1", PSDKHelper.getNowLoginUser().getAccount());
        assertFalse(showing("p_switch_account_button"));
    }

    @Test
    public void aTemporaryLatestAccountOpensTheChoiceWhereAccountsCanBeDeleted() throws Exception {
        startServer().addAccount("player1", "secret1").devices.add(DeviceUtils.getDeviceId(activity));
        initSdk();
        login();
        click("p_welcome_switch");
        click("p_switch_account_more");
        click("p_register_mobile_tourist");
        click("p_tips_continue");
        String guest = PDBHelper.getInstance().selectAll().get(0).getAccount();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        events.clear();

        // Once the latest account is a temporary guest, login opens the switch screen with the
        // guest filled in.
        login();
        assertEquals(guest, text("p_switch_account_username_et"));
        click("p_switch_account_drop_down");
        // The close icon on player1's row deletes it from the store, so only the guest row is
        // left, and the switch button logs the guest in.
        accountRow("player1").findViewById(PTools.getResId(activity, "id", "p_account_list_item_close")).performClick();
        assertEquals(1, PDBHelper.getInstance().selectAll().size());
        assertEquals(guest, PDBHelper.getInstance().selectAll().get(0).getAccount());

        click("p_switch_account_button");
        assertEquals(Collections.singletonList("loginSuccess:" + guest), events);
    }

    @Test
    public void aRefusedSessionOnTheSwitchScreenOpensTheLoginScreenOfTheAccountsKind() throws Exception {
        startServer();
        String udid = DeviceUtils.getDeviceId(activity);
        server.addAccount("player1", "secret1").devices.add(udid);
        PlatformServer.Account phone = server.addAccount("13800000001", "");
        phone.mobile = "13800000001";
        phone.devices.add(udid);
        initSdk();
        // Both accounts are known to the device but neither has a session. Logging out first makes
        // login open the switch screen.
        PSDKHelper.getInstance().logout();
        events.clear();
        login();

        click("p_switch_account_drop_down");
        accountRow("13800000001").performClick();
        // The phone account's refused session opens the phone screen. Back returns to the switch
        // screen, and player1's refusal opens the account screen; neither fires an event.
        click("p_switch_account_button");
        assertEquals("登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(showing("p_register_mobile_et"));
        assertFalse(showing("p_switch_account_button"));

        click("p_title_ll");
        click("p_switch_account_drop_down");
        accountRow("player1").performClick();
        click("p_switch_account_button");
        assertTrue(showing("p_login_account_et"));
        assertFalse(showing("p_switch_account_button"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void logoutStopsTheTimerHidesTheFloatingButtonAndForgetsTheUser() throws Exception {
        startServer().setBuoy("none", "");
        PlatformServer.Account a = server.addAccount("player1", "secret1");
        // The play-time data set here starts the timer at login. showFloatTool then attaches the
        // floating button.
        a.infant = server.infant(a.uid, 60, 10);
        initSdk();
        login();
        accountLogin("player1", "secret1");
        PSDKHelper.getInstance().showFloatTool();
        idle();
        assertTrue(Buoy.getInstance(activity).isAttachedToWindow());

        PSDKHelper.getInstance().logout();
        idle();
        assertTrue(events.contains("logout"));
        assertFalse(Buoy.getInstance(activity).isAttachedToWindow());
        assertNull(PSDKHelper.getNowLoginUser());
        // Logout fires "logout", detaches the button, clears the current user and reports a play
        // time above 50 to the server.
        assertTrue(server.reportedLtime(a.uid) > 50);
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        // After 70 more seconds, no shown dialog that has a p_tips_text view may still be showing,
        // so the timer did not fire after logout.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView tv = dialog.findViewById(PTools.getResId(activity, "id", "p_tips_text"));
            assertFalse(dialog.isShowing() && tv != null);
        }

        login();
        // The logged-out player1 is still stored and is offered on the switch screen.
        assertEquals("player1", text("p_switch_account_username_et"));
    }
}
