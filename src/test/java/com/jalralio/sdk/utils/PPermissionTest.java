/*
 * Tests PPermission through the SDK helper. Permissions already held are granted at once, and only
 * missing ones are asked for. Answers arrive through PSDKHelper.onRequestPermissionsResult, where
 * only PERMISSION_CODE counts. A denial shows a prompt whose positive button opens the app's
 * details settings page. Coming back through onActivityResult with that page's request code checks
 * again and reports refused or granted, while the negative button reports refused. A last test
 * checks that the permission note calls the game's listener from its button or its title bar and
 * then closes.
 */
package com.jalralio.sdk.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.callback.ViewListener;
import com.jalralio.sdk.common.PSDKHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PPermissionTest extends SdkTestBase {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * Each answer is appended to the shared events list, so tests assert the exact order and
     * number of callbacks.
     */
    private final PPermission.PermissionGrant grant = new PPermission.PermissionGrant() {
        public void onPermissionGranted() { events.add("granted"); }
        public void onPermissionRefuse() { events.add("refused"); }
    };

    private void initOnly() throws Exception {
        startServer();
        initSdk();
        // Cleared after initSdk, so nothing recorded during start-up counts.
        events.clear();
    }

    /** The game forwards the system's answer to the SDK, as its own onRequestPermissionsResult does. */
    private void answer(int requestCode, int result) throws Exception {
        // Answers every permission of the last request with the same result. For example, {CAMERA}
        // with PERMISSION_DENIED gives {-1}. The request code is passed separately so that a wrong
        // one can be tested.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        PSDKHelper.getInstance().onRequestPermissionsResult(activity, requestCode, asked.requestedPermissions, results);
        idle();
    }

    @Test
    public void heldPermissionsAreGrantedAtOnceAndOnlyMissingOnesAreAsked() throws Exception {
        initOnly();
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        PPermission.getInstance().requestPermission(activity, grant, STORAGE);
        // A held permission is granted synchronously, with no system request at all.
        assertEquals(Collections.singletonList("granted"), events);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        events.clear();
        PPermission.getInstance().requestPermission(activity, grant, STORAGE, CAMERA);
        // Only the missing CAMERA is requested, because STORAGE is already held.
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(events.isEmpty());
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // An answer under another request code is ignored, even though CAMERA is now granted.
        answer(PPermission.PERMISSION_CODE + 1, PackageManager.PERMISSION_GRANTED);
        assertTrue(events.isEmpty());
        answer(PPermission.PERMISSION_CODE, PackageManager.PERMISSION_GRANTED);
        assertEquals(Collections.singletonList("granted"), events);
    }

    @Test
    public void aRefusalOffersTheSettingsAndIsCheckedAgainOnReturn() throws Exception {
        initOnly();
        PPermission.getInstance().requestPermission(activity, grant, STORAGE);
        answer(PPermission.PERMISSION_CODE, PackageManager.PERMISSION_DENIED);
        // After a denial no callback has fired yet; instead the prompt explains how to turn the
        // permission on in settings.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的手机系统过高，缺少必要权限。\n\n请点击\"设置\"-\"权限\"打开所需权限。",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertTrue(events.isEmpty());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // Other activities may already have been started for result, so this skips ahead to the
        // details-settings intent.
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction())) {
            settings = shadowOf(activity).getNextStartedActivityForResult();
        }
        // The settings page is for this app's own package.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.intent.getData());

        // back from the settings still without it, then with it
        PSDKHelper.getInstance().onActivityResult(activity, settings.requestCode, 0, null);
        // The settings page's request code triggers a new check; the permission is still missing,
        // so the answer is refused.
        assertEquals(Collections.singletonList("refused"), events);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Another request code is ignored, even with the permission now held.
        PSDKHelper.getInstance().onActivityResult(activity, settings.requestCode + 1, 0, null);
        assertEquals(Collections.singletonList("refused"), events);
        // The right code after granting adds granted, so each return from settings answers once.
        PSDKHelper.getInstance().onActivityResult(activity, settings.requestCode, 0, null);
        assertEquals(Arrays.asList("refused", "granted"), events);

        // "cancel" on the prompt reports the refusal
        events.clear();
        // Denying again makes the next request ask the system instead of granting at once.
        shadowOf(activity.getApplication()).denyPermissions(STORAGE);
        PPermission.getInstance().requestPermission(activity, grant, STORAGE);
        answer(PPermission.PERMISSION_CODE, PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Collections.singletonList("refused"), events);
    }

    @Test
    public void thePermissionNoteCallsTheGameOnItsButtonOrBack() throws Exception {
        initOnly();
        ViewListener listener = new ViewListener() {
            public void onClick() { events.add("noted"); }
        };
        PSDKHelper.getInstance().showPermissionUI(listener);
        // The button and the title bar (p_title_ll) each call the listener once and close the
        // note.
        click("p_permission_button");
        assertEquals(Collections.singletonList("noted"), events);
        assertFalse(showing("p_permission_button"));

        PSDKHelper.getInstance().showPermissionUI(listener);
        click("p_title_ll");
        assertEquals(Arrays.asList("noted", "noted"), events);
        assertFalse(showing("p_permission_button"));
    }
}
