/*
 * Tests WXPermission directly, without the SDK helper. A held permission is granted without
 * asking. A missing one is requested under PERMISSION_CODE and granted when the answer comes back.
 * A refusal shows a dialog whose negative button reports refused. Its positive button opens the
 * app's details settings for result under that same code. Each return through onActivityResult
 * checks again and answers refused or granted, depending on whether the permission is held by
 * then. Every test starts from a fresh singleton with CAMERA denied.
 */
package com.wx.platform.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.jalralio.sdk.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WXPermissionTest extends SdkTestBase {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private final List<String> answers = new ArrayList<>();
    private final WXPermission.PermissionGrant grant = new WXPermission.PermissionGrant() {
        public void onPermissionGranted() { answers.add("granted"); }
        public void onPermissionRefuse() { answers.add("refused"); }
    };

    @Before
    public void freshHelper() throws Exception {
        // Clears the static singleton so that getInstance builds a new WXPermission for each test.
        setStatic(WXPermission.class, "instance", null);
        // CAMERA starts denied, so requestPermission has to ask the system.
        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
    }

    /**
     * Requests CAMERA and answers -1 (PERMISSION_DENIED) under the right code. It then runs the
     * main looper so the refusal dialog is shown.
     */
    private void askAndRefuse() {
        WXPermission.getInstance().requestPermission(activity, grant, CAMERA);
        WXPermission.getInstance().onRequestPermissionsResult(activity, WXPermission.PERMISSION_CODE,
                new String[]{CAMERA}, new int[]{-1});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aMissingPermissionIsAskedForAndGranted() {
        WXPermission.getInstance().requestPermission(activity, grant, CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(WXPermission.PERMISSION_CODE, asked.requestCode);
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
        assertTrue(answers.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        WXPermission.getInstance().onRequestPermissionsResult(activity, WXPermission.PERMISSION_CODE,
                new String[]{CAMERA}, new int[]{0});
        assertEquals(Arrays.asList("granted"), answers);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aHeldPermissionIsGrantedWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        WXPermission.getInstance().requestPermission(activity, grant, CAMERA);
        assertEquals(Arrays.asList("granted"), answers);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aRefusalOffersSettingsOrCancel() {
        WXPermission.getInstance().requestPermission(activity, grant, CAMERA);
        // 其他请求码(PPermission 的 1111)不归它管
        WXPermission.getInstance().onRequestPermissionsResult(activity, 1111, new String[]{CAMERA}, new int[]{-1});
        // An answer under another request code shows no dialog and gives no callback.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        askAndRefuse();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("refused"), answers);
    }

    @Test
    public void fromSettingsTheAnswerComesOnReturn() {
        askAndRefuse();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        // The settings intent points at "package:" plus this app's package, and is started for
        // result under PERMISSION_CODE.
        assertEquals("package:" + activity.getPackageName(), opened.intent.getData().toString());
        assertEquals(WXPermission.PERMISSION_CODE, opened.requestCode);
        assertTrue(answers.isEmpty());

        // The first return, still without CAMERA, reports refused. After granting, the second
        // return reports granted.
        WXPermission.getInstance().onActivityResult(activity, WXPermission.PERMISSION_CODE, 0, new Intent());
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        WXPermission.getInstance().onActivityResult(activity, WXPermission.PERMISSION_CODE, 0, new Intent());
        assertEquals(Arrays.asList("refused", "granted"), answers);
    }
}
