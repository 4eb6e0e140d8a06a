/*
 * Downloads an update APK through the system DownloadManager and opens the package installer when
 * it finishes. download stores the listener, removes any earlier copy of the file in the public
 * Downloads folder, enqueues the request and registers a completion receiver. The receiver checks
 * that the broadcast is for the stored download id, then checkStatus reads its status and, on
 * success or failure, unregisters the receiver, tells the listener and either installs or shows a
 * toast. showNoticeDialog is separate: a prompt that cannot be cancelled, whose only button runs
 * the caller's listener. Each download call overwrites the stored id and listener.
 */
package com.jalralio.sdk.common;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * 更新包下载
 */
public class PDownload {
    private DownloadManager mDownloadManager;
    /**
     * Id returned by enqueue; the receiver ignores completions for any other id.
     */
    private long downloadId;

    private static final String apk_name = "更新包.apk";
    /**
     * Set by download and reused by installAPK, which only runs after a completion that download
     * set up.
     */
    private File savePath;
    private DownloadListener listener;

    public PDownload() {
    }

    public void download(Context context, String url, DownloadListener listener) {
        this.listener = listener;
        savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Toast.makeText(context, "正在通知栏下载中", Toast.LENGTH_SHORT).show();
        File savefile = new File(savePath, apk_name);
        // Removes the earlier package so the new download is written under the same name that
        // installAPK opens.
        if (savefile.exists())
            savefile.delete();
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedOverRoaming(false);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apk_name);
        // Bit flags combined with OR, so both mobile data and Wi-Fi are allowed; roaming was
        // turned off above.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("更新版本");
        request.setDescription("正在下载中...");
        request.setVisibleInDownloadsUi(true);
        downloadId = mDownloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on the caller's context; checkStatus unregisters it only on a successful or
        // failed status.
        context.registerReceiver(mReceiver, intentFilter);
    }

    /*******show update dialog*******/

    public void showNoticeDialog(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("更新")
                .setMessage("检测到新版本，请立即更新!")
                .setPositiveButton("更新", listener);
        // Back presses and outside taps cannot dismiss it; only the update button closes it.
        builder.setCancelable(false);
        builder.show();
    }

    private void checkStatus(Context context) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = mDownloadManager.query(query);
        // If the query finds no row for the id, nothing is done and the receiver stays registered.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Unfinished states do nothing and leave the receiver registered.
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    context.unregisterReceiver(mReceiver);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    // The listener is told first, then the installer is started.
                    installAPK(context);
                    break;
                case DownloadManager.STATUS_FAILED:
                    context.unregisterReceiver(mReceiver);
                    if (listener != null) {
                        listener.onFailure();
                    }
                    Toast.makeText(context, "下载失败,请重新重新下载", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        cursor.close();
    }

    /**
     * 安装apk
     *
     * @param context
     */
    private void installAPK(Context context) {
        File apkFile = new File(savePath, apk_name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the context passed in may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7.0 a file Uri may not be handed to another app, so a content Uri from
        // FileProvider is used with read permission granted; its authority, the package name plus
        // ".fileprovider", must match a provider the app declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//在7.0.0下启动程序
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                checkStatus(context);
            }
        }
    };

    public interface DownloadListener {
        void onSuccess();

        void onFailure();
    }
}
