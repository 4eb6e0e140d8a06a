/*
 * Drives the account-and-password screenshot screen under Robolectric. A registration or a direct
 * screenShotUI call shows the screen. Its save button asks for external storage, and the test
 * forwards a granted or denied answer back through PSDKHelper.onRequestPermissionsResult. One test
 * checks that a granted save writes a decodable PNG named after the account into the public
 * Pictures folder and closes the screen. The other checks that a refusal writes nothing and lets
 * the same account's screen be shown again.
 */
package com.jalralio.sdk.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.common.PSDKHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreenShotTest extends SdkTestBase {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Expected picture for an account: the account name plus ".png" in the public Pictures
     * directory. For example, "newplayer" gives Pictures/newplayer.png.
     */
    private static File picture(String account) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), account + ".png");
    }

    /**
     * Reads the shown text of the view found by its resource id name; the cast fails if that view
     * is not a TextView.
     */
    private static String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** "save", then the player's answer to the storage prompt, forwarded by the game. */
    private void saveAndAnswer(boolean allow) throws Exception {
        click("p_screenshot_button");
        // The save button must have requested exactly the storage permission before anything is
        // written. The request code forwarded below is read back from this same shadow record.
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        if (allow) {
            // Granting in the application shadow makes any later permission check agree with the
            // answer forwarded next; a refusal leaves the permission missing.
            shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        }
        // The shadow activity only records the request, so the answer is delivered the way the
        // game would deliver it: through the helper, with the recorded request code.
        PSDKHelper.getInstance().onRequestPermissionsResult(activity, shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{STORAGE}, new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Runs work posted to the main looper, so the toast and the closing of the screen have
        // happened before the caller asserts.
        idle();
    }

    @Test
    public void aNewAccountIsShownAndSavedAsAPictureOnce() throws Exception {
        startServer();
        initSdk();
        PSDKHelper.getInstance().login();
        idle();
        // Goes from the login screen to mobile registration, accepts the agreement and registers.
        // The registration result must show the screenshot screen filled with the new account and
        // password.
        click("p_register_mobile_account");
        click("p_login_register");
        click("p_register_agree");
        type("p_register_account_et", "newplayer");
        type("p_register_password_et", "pass123");
        click("p_register_button");
        assertEquals("newplayer", text("p_screenshot_account"));
        assertEquals("pass123", text("p_screenshot_password"));

        saveAndAnswer(true);
        assertEquals("账号密码已截图保存到相册", ShadowToast.getTextOfLatestToast());
        assertFalse(showing("p_screenshot_button"));
        // A non-null bitmap shows that a real PNG was written, not just a file of some kind.
        assertNotNull(BitmapFactory.decodeFile(picture("newplayer").getPath()));

        // With false as the last argument, a call for the account just saved shows no screen. With
        // true, the screen appears for another account and its close button is INVISIBLE.
        PSDKHelper.getInstance().screenShotUI("newplayer", "pass123", false);
        assertFalse(showing("p_screenshot_button"));
        PSDKHelper.getInstance().screenShotUI("other01", "pass456", true);
        assertEquals("other01", text("p_screenshot_account"));
        assertEquals(View.INVISIBLE, view("p_screenshot_close").getVisibility());
    }

    @Test
    public void aRefusedPermissionSavesNothingAndTheScreenComesAgain() throws Exception {
        startServer();
        initSdk();
        // With false, the close button is VISIBLE, unlike the true case in the test above.
        PSDKHelper.getInstance().screenShotUI("player1", "secret1", false);
        assertEquals(View.VISIBLE, view("p_screenshot_close").getVisibility());
        // The refusal brings up an alert dialog. Its negative button gives up, which must give the
        // refused-save toast, close the screen and leave no picture for the account.
        saveAndAnswer(false);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("权限被拒绝,保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(showing("p_screenshot_button"));
        assertFalse(picture("player1").exists());

        // Because nothing was saved, the same account's screen comes again, and its close button
        // dismisses it.
        PSDKHelper.getInstance().screenShotUI("player1", "secret1", false);
        assertTrue(showing("p_screenshot_button"));
        click("p_screenshot_close");
        assertFalse(showing("p_screenshot_button"));
    }
}
