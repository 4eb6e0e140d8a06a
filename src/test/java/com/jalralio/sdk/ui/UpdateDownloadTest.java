/*
 * Tests the in-game update flow under Robolectric. The server offers an update, the confirm button
 * asks for external storage, and on a grant the SDK queues the APK with the system DownloadManager
 * into the public Download folder while a loading view shows. The test then sets the download's
 * status by hand and sends the DOWNLOAD_COMPLETE broadcast. A success must start an installer
 * through a FileProvider content URI with read permission, a failure must toast and install
 * nothing, and a refusal must queue nothing. Every test begins with answerStoragePrompt, which
 * starts the server and the SDK.
 */
package com.jalralio.sdk.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.common.PSDKHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateDownloadTest extends SdkTestBase {

    /**
     * Update address given to the fake server; the test compares it with the URI of the queued
     * request.
     */
    private static final String APK = "http://127.0.0.1/game-2.0.apk";
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Runs before each test, so the destination asserted with endsWith("/Download/更新包.apk") is
     * built on this root.
     */
    @Before
    public void publicFoldersUnderExternalStorage() {
        // as on a device; Robolectric keeps the public folders apart from the external storage root
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
    }

    /** An update is offered; "update" asks for storage, which the player then allows or refuses. */
    private void answerStoragePrompt(boolean allow) throws Exception {
        // The update must be set on the server before initSdk, because the confirm button is
        // clicked right after initialization.
        startServer().setUpdate(1, APK, false);
        initSdk();
        click("wx_update_confirm");
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Drains the activity started for the permission request. After this, the later
        // getNextStartedActivity calls see only the installer, or null.
        shadowOf(activity.getApplication()).getNextStartedActivity(); // the system's permission prompt
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        }
        PSDKHelper.getInstance().onRequestPermissionsResult(activity, requestCode, new String[]{STORAGE},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    /**
     * Shadow of the activity's DownloadManager. It records each enqueued request and its settable
     * status instead of downloading.
     */
    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Sets the status that request 0 reports and then announces its completion. Only request 0 is
     * touched, so each test must queue a single download.
     */
    private void finishDownload(int status) throws Exception {
        shadowOf(downloads().getRequest(0)).setStatus(status);
        finished(0); // the shadow numbers downloads from 0
    }

    /** The system's broadcast that the download with this id has finished. */
    private void finished(long downloadId) throws Exception {
        // Only the download id travels in the intent, so finishDownload sets the status on the
        // shadow request before this is sent.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        idle();
    }

    @Test
    public void anAllowedUpdateDownloadsAndOpensTheInstaller() throws Exception {
        answerStoragePrompt(true);
        // Exactly one request is queued: for the offered URL, with a destination file named
        // 更新包.apk in the Download folder. The loading view stays up while it runs.
        assertEquals(1, downloads().getRequestCount());
        assertEquals(Uri.parse(APK), shadowOf(downloads().getRequest(0)).getUri());
        assertTrue(shadowOf(downloads().getRequest(0)).getDestination().getPath().endsWith("/Download/更新包.apk"));
        assertTrue(showing("play800_loading_tv"));

        finishDownload(DownloadManager.STATUS_SUCCESSFUL);
        // The installer must be an ACTION_VIEW intent for the package-archive MIME type. Its data
        // is a content URI under the SDK's file provider authority, and
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the file.
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.jalralio.sdk.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/更新包.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(showing("play800_loading_tv"));

        finished(0); // the receiver is gone: no second installer
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadSaysSoAndInstallsNothing() throws Exception {
        answerStoragePrompt(true);
        // A failed status gives the retry toast, starts no installer and removes the loading view.
        finishDownload(DownloadManager.STATUS_FAILED);
        assertEquals("下载失败,请重新重新下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertFalse(showing("play800_loading_tv"));
    }

    @Test
    public void aRefusedPermissionDownloadsNothing() throws Exception {
        answerStoragePrompt(false);
        // The refusal shows a prompt, and its negative button gives up the update. The update
        // toast follows, nothing is queued and the update button stays on screen.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("权限被拒绝,更新失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads().getRequestCount());
        assertTrue(showing("wx_update_confirm"));
    }
}
