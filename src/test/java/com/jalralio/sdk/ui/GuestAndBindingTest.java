/*
 * Tests guest play and binding a phone to an account. playAsGuest opens the phone screen and taps
 * the guest button, which stores a temporary account and shows the tourist tip. From that tip a
 * test either plays on or opens the binding screen. The binding screen is checked for its locked
 * guest fields, phone validation, the 60-second resend countdown, server refusals, replies that
 * arrive after the screen is left, and the account drop-down shown when it is opened on its own.
 */
package com.jalralio.sdk.ui;

import android.view.View;
import android.widget.EditText;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GuestAndBindingTest extends SdkTestBase {

    /** Guest play from the phone screen: the tourist tip with the new temporary account. */
    private UserInfo playAsGuest() throws Exception {
        initSdk();
        events.clear();
        PSDKHelper.getInstance().login();
        idle();
        return guestFromPhoneScreen();
    }

    private UserInfo guestFromPhoneScreen() throws Exception {
        click("p_register_mobile_tourist");
        // Fails the test early if the guest tap did not lead to the tourist tip.
        assertTrue(showing("p_tips_continue"));
        return PDBHelper.getInstance().selectAll().get(0);
    }

    private static String text(String idName) {
        return ((EditText) view(idName)).getText().toString();
    }

    @Test
    public void aGuestGetsATemporaryAccountAndCanPlayOn() throws Exception {
        startServer();
        UserInfo guest = playAsGuest();
        // The guest is stored with istemp "3", and the SDK's current user already carries the
        // server's uid. Even so, no login event fires until continue is tapped on the tip.
        assertEquals("3", guest.getIstemp());
        assertEquals(server.account(guest.getAccount()).uid, PSDKHelper.getNowLoginUser().getUid());
        assertTrue(events.isEmpty());

        click("p_tips_continue");
        assertEquals(Collections.singletonList("loginSuccess:" + guest.getAccount()), events);
        assertFalse(showing("p_tips_continue"));
    }

    @Test
    public void theGuestSwitchHidesTheGuestButton() throws Exception {
        // With the guest switch set to true, the guest button is GONE on the phone screen.
        startServer().setGuestSwitch(true);
        initSdk();
        PSDKHelper.getInstance().login();
        assertEquals(View.GONE, ((View) view("p_register_mobile_tourist")).getVisibility());
    }

    @Test
    public void aGuestBindsAPhoneAndBecomesAMobileAccount() throws Exception {
        startServer();
        UserInfo guest = playAsGuest();
        // From the tip, the binding screen fills in the guest's account name and stored password,
        // and disables both fields.
        click("p_tips_button");
        // the guest's stored password is filled in and locked
        assertEquals(guest.getPassword(), text("p_binding_pwd_et"));
        assertFalse(((View) view("p_binding_pwd_et")).isEnabled());
        assertEquals(guest.getAccount(), text("p_binding_username_et"));
        assertFalse(((View) view("p_binding_username_et")).isEnabled());
        // back returns to the tourist tip
        click("p_title_ll");
        assertFalse(showing("p_binding_button"));
        click("p_tips_button");

        type("p_binding_mobile_number", "1380000");
        click("p_binding_again");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("/api/sendmobilecode"));

        type("p_binding_mobile_number", "13800000002");
        click("p_binding_again");
        // The resend button is disabled after a valid send. It is enabled again only once the main
        // looper has advanced 60 seconds of fake time.
        assertFalse(((View) view("p_binding_again")).isEnabled());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(((View) view("p_binding_again")).isEnabled());
        type("p_binding_code_et", server.lastCode("13800000002", "fbind"));
        click("p_binding_button");

        // Binding keeps the guest's uid but turns the stored row into a mobile account: the phone
        // becomes the account name and istemp becomes "0". The server records the phone on the
        // guest's original account.
        assertEquals(Collections.singletonList("loginSuccess:13800000002"), events);
        UserInfo stored = PDBHelper.getInstance().selectAll().get(0);
        assertEquals(guest.getUid(), stored.getUid());
        assertEquals("13800000002", stored.getAccount());
        assertEquals("0", stored.getIstemp());
        assertTrue(stored.isIsmobile());
        assertEquals("13800000002", server.account(guest.getAccount()).mobile);
    }

    @Test
    public void repliesThatComeAfterTheBindingScreenIsLeftAreSafe() throws Exception {
        startServer();
        playAsGuest();
        click("p_tips_button");
        type("p_binding_mobile_number", "13800000002");
        ((View) view("p_binding_again")).performClick();
        click("p_title_ll");

        click("p_tips_button");
        type("p_binding_mobile_number", "13800000002");
        type("p_binding_code_et", server.lastCode("13800000002", "fbind"));
        ((View) view("p_binding_button")).performClick();
        click("p_title_ll");
        assertEquals("13800000002", PDBHelper.getInstance().selectAll().get(0).getAccount());
    }

    @Test
    public void aRefusedCodeFreesTheButtonAndEmptyFieldsAreNotSent() throws Exception {
        startServer().addAccount("taken01", "secret1").mobile = "13800000003";
        playAsGuest();
        click("p_tips_button");
        type("p_binding_mobile_number", "13800000003");
        click("p_binding_again");
        // The server refuses a number already bound to another account. The send button is enabled
        // again, so the player can try another number.
        assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());
        assertTrue(((View) view("p_binding_again")).isEnabled());

        click("p_binding_button");
        // With the code field empty, the bind button is refused locally and no newbindmobile
        // request is sent.
        assertEquals("账号,密码,手机号,验证码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("/api/newbindmobile"));
    }

    @Test
    public void theDropDownPicksASavedAccountAndLocksOnlyAGuestsPassword() throws Exception {
        // Because player1 is known to this device, login first shows the welcome. The switch link,
        // then "more", lead to the phone screen, where a guest is created and continued.
        startServer().addAccount("player1", "secret1").devices.add(DeviceUtils.getDeviceId(activity));
        initSdk();
        // a returning player1 switches to guest play
        PSDKHelper.getInstance().login();
        click("p_welcome_switch");
        click("p_switch_account_more");
        UserInfo guest = guestFromPhoneScreen();
        click("p_tips_continue");
        // opened on its own, the screen lets the player choose the account
        PSDKHelper.getInstance().bindingMobileUI(null, "bindingUI");
        assertEquals(View.VISIBLE, ((View) view("p_binding_drop_down")).getVisibility());
        assertFalse(((View) view("p_binding_pwd_et")).isEnabled());

        click("p_binding_drop_down");
        // Choosing player1 clears and unlocks the password and shows the eye toggle. Choosing the
        // guest again refills its stored password and locks it.
        accountRow("player1").performClick();
        assertEquals("player1", text("p_binding_username_et"));
        assertEquals("", text("p_binding_pwd_et"));
        assertTrue(((View) view("p_binding_pwd_et")).isEnabled());
        assertEquals(View.VISIBLE, ((View) view("p_binding_eye")).getVisibility());

        click("p_binding_drop_down");
        accountRow(guest.getAccount()).performClick();
        assertEquals(guest.getPassword(), text("p_binding_pwd_et"));
        assertFalse(((View) view("p_binding_pwd_et")).isEnabled());

        click("p_title_ll");
        // Back from the stand-alone binding screen opens the account login screen, not the tourist
        // tip.
        assertTrue(showing("p_login_account_et"));
    }
}
