/*
 * Tests channel-user creation through PSDKHelper against the local PlatformServer. Each test
 * starts the server and initialises the SDK before creating a user. It then checks the create
 * listener or the shared events list, the row PDBHelper stored, the current login user and which
 * screen is showing. Because the createUser helper always idles afterwards, every assert sees the
 * finished request and any screen its reply opened.
 */
package com.jalralio.sdk.common;

import android.Manifest;
import android.widget.TextView;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.callback.PCreateUserListener;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.utils.PTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelUserTest extends SdkTestBase {

    /**
     * Idling right after the request lets the reply and any dialog it opens be processed before
     * the caller asserts.
     */
    private void createUser(String channelUid, String channelUserName) throws Exception {
        PSDKHelper.getInstance().createUser(channelUid, channelUserName);
        idle();
    }

    @Test
    public void aChannelUserIsCreatedStoredAndMadeCurrent() throws Exception {
        startServer();
        initSdk();
        final List<String> told = new ArrayList<>();
        PSDKHelper.getInstance().setCreateUserListener(new PCreateUserListener() {
            public void onCreateSuccess(String uid, String name, String session, String channelId, String channelName, String idcard) {
                told.add(uid + ":" + name + ":" + session + ":" + channelId + ":" + channelName);
            }
            public void onCreateFailure(String message) { told.add("failure"); }
        });
        createUser("c001", "渠道玩家");
        // Finds the server record by the account name the SDK stored, which ties the stored row to
        // the server side.
        PlatformServer.Account made = server.account(PDBHelper.getInstance().selectAll().get(0).getAccount());
        assertEquals("c001", made.channelUid);
        // The listener gets exactly one success call; the joined string leaves out its idcard
        // argument.
        assertEquals(Collections.singletonList(made.uid + ":渠道玩家:" + made.sessionid + ":1:channel1"), told);
        UserInfo current = PSDKHelper.getNowLoginUser();
        assertEquals(made.uid, current.getUid());
        // A channel account is stored with istemp "4", and no screenshot screen is shown for it.
        assertEquals("4", current.getIstemp());
        assertEquals(made.sessionid, current.getSessionid());
        assertFalse(showing("p_screenshot_button"));

        // the same channel user again is the same account
        createUser("c001", "渠道玩家");
        // Creating the same channel uid again reports success for the same uid and adds no second
        // row.
        assertEquals(2, told.size());
        assertTrue(told.get(1).startsWith(made.uid + ":"));
        assertEquals(1, PDBHelper.getInstance().selectAll().size());
    }

    @Test
    public void aRefusedRequestReportsFailure() throws Exception {
        startServer();
        initSdk();
        events.clear();
        // An empty channel uid is refused: one failure event, the error toast and no current user.
        createUser("", "渠道玩家");
        assertEquals(Collections.singletonList("createFailure"), events);
        assertEquals("渠道用户信息错误", ShadowToast.getTextOfLatestToast());
        assertNull(PSDKHelper.getNowLoginUser());
    }

    @Test
    public void bindOpenShowsTheScreenshotScreenOnceForTheAccount() throws Exception {
        startServer();
        initSdk();
        createUser("c002", "渠道玩家");
        UserInfo user = PDBHelper.getInstance().selectAll().get(0);
        // Setting bindOpen on the server record makes the next create open the screenshot screen
        // for this account.
        server.account(user.getAccount()).bindOpen = true;

        createUser("c002", "渠道玩家");
        assertEquals(user.getAccount(), ((TextView) view("p_screenshot_account")).getText().toString());
        // Write permission is granted before the click; afterwards checkScreenShot is true for the
        // account, and the third create no longer shows the screen even though bindOpen is still
        // set.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click("p_screenshot_button");
        assertFalse(showing("p_screenshot_button"));
        assertTrue(PTools.checkScreenShot(user.getAccount()));

        createUser("c002", "渠道玩家");
        assertFalse(showing("p_screenshot_button"));
    }
}
