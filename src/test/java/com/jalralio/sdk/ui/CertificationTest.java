/*
 * Tests the real-name check screen. When the server record has idcard "1", login opens the check
 * and holds back the login result until the check passes. The game can also open the check itself
 * through certification with a PAuthenticationCallListener. Name and number are checked on the
 * device first. Only well-formed input is sent to the server, and a server refusal keeps the
 * screen open.
 */
package com.jalralio.sdk.ui;

import android.widget.TextView;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.callback.PAuthenticationCallListener;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CertificationTest extends SdkTestBase {

    /**
     * Two 18-digit numbers; in these tests and the play-time tests the first starts no play timer
     * and the second starts one.
     */
    private static final String ADULT_ID = "110101198001010012";
    private static final String MINOR_ID = "110101201501010012";

    /**
     * Logs player1 in with idcard "1" on its server record and clears the events, so only the
     * login result can follow.
     */
    private PlatformServer.Account loginAskingForRealName() throws Exception {
        startServer();
        PlatformServer.Account a = server.addAccount("player1", "secret1");
        a.idcard = "1";
        initSdk();
        events.clear();
        loginWithAccount("player1", "secret1");
        return a;
    }

    @Test
    public void aLoginAskingForRealNameOpensTheCheckAndThenLogsIn() throws Exception {
        loginAskingForRealName();
        assertTrue(showing("p_certification_button"));
        assertEquals("根据国家规定,游戏用户需进行实名认证", ((TextView) view("p_certification_tip")).getText().toString());
        // No login result is reported while the check is open.
        assertTrue(events.isEmpty());

        type("p_certification_name_et", "张三");
        // A 15-digit number is accepted as well as an 18-digit one.
        type("p_certification_idcard_et", "110101800101001"); // the old 15-digit form
        click("p_certification_button");
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertFalse(showing("p_certification_button"));
        assertEquals(Collections.singletonList("loginSuccess:player1"), events);
        // A passed check clears the idcard flag on the server record.
        assertEquals("", server.account("player1").idcard);
    }

    @Test
    public void badInputIsRefusedOnTheDeviceAndARefusalKeepsTheScreen() throws Exception {
        loginAskingForRealName();
        // An empty name, 16 digits and 14 digits are each refused with the same toast, and no
        // verify request is sent.
        for (String[] input : new String[][]{{"", ADULT_ID}, {"张三", "1101011980010100"}, {"张三", "11010119800101"}}) {
            type("p_certification_name_et", input[0]);
            type("p_certification_idcard_et", input[1]);
            click("p_certification_button");
            assertEquals("真实姓名或二代身份证号码错误", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(server.calls().contains("/api/verifyIdcard"));

        // 18 characters, but not a number the server takes
        type("p_certification_name_et", "张三");
        // The right length with a trailing letter gets past the device check; the server's refusal
        // shows a different toast and keeps the screen.
        type("p_certification_idcard_et", "11010119800101001A");
        click("p_certification_button");
        assertEquals("身份证信息有误", ShadowToast.getTextOfLatestToast());
        assertTrue(showing("p_certification_button"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void aMinorsCheckClearsTheStoredFlagAndStartsTheTimer() throws Exception {
        PlatformServer.Account a = loginAskingForRealName();
        // The stored row carries the flag from the login reply until the check passes.
        assertEquals("1", PDBHelper.getInstance().selectAll().get(0).getIdcard());
        type("p_certification_name_et", "李四");
        type("p_certification_idcard_et", MINOR_ID);
        click("p_certification_button");
        assertEquals(Collections.singletonList("loginSuccess:player1"), events);
        assertEquals("", PDBHelper.getInstance().selectAll().get(0).getIdcard());

        PSDKHelper.getInstance().onPause();
        idle();
        // No time has passed since login, so the pause reports the minor's full 3600 s.
        assertEquals(Integer.valueOf(3600), server.reportedLtime(a.uid));
    }

    @Test
    public void theGamesOwnCheckReportsToItsListener() throws Exception {
        startServer();
        server.addAccount("player1", "secret1");
        initSdk();
        loginWithAccount("player1", "secret1");
        events.clear();
        PAuthenticationCallListener listener = new PAuthenticationCallListener() {
            public void onAuthenticationSucceed(String message) { events.add("authSucceed:" + message); }
            public void onAuthenticationCancel() { events.add("authCancel"); }
        };

        // With idcard "" the screen still opens, and closing it through its title bar reports
        // authCancel to the listener.
        PSDKHelper.getInstance().certification("", "", listener);
        click("p_title_ll");
        assertFalse(showing("p_certification_button"));

        // With "1" the screen shows the same tip as at login, and a passed check reports the
        // success toast text to the listener.
        PSDKHelper.getInstance().certification("", "1", listener);
        assertEquals("根据国家规定,游戏用户需进行实名认证", ((TextView) view("p_certification_tip")).getText().toString());
        type("p_certification_name_et", "张三");
        type("p_certification_idcard_et", ADULT_ID);
        click("p_certification_button");
        assertEquals(Arrays.asList("authCancel", "authSucceed:实名认证成功"), events);
        assertFalse(showing("p_certification_button"));
    }
}
