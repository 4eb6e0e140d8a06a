/*
 * Requests Android runtime permissions and reports the outcome through a PermissionGrant callback.
 * requestPermission stores the callback and the requested names in the shared instance. The host
 * activity must forward onRequestPermissionsResult and onActivityResult to it. If any permission
 * is still denied after the system prompt, a dialog offers to open the app's settings page. That
 * page is started for a result under the same request code, so coming back from it re-checks the
 * list and reports granted or refused.
 */
package com.jalralio.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PPermission {

    /**
     * 权限管理
     */

    public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_REQUEST_INSTALL_PACKAGES = Manifest.permission.REQUEST_INSTALL_PACKAGES;//添加未知来源权限
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * One code serves both the system prompt and the settings screen; other requests from the host
     * should not use it.
     */
    public static final int PERMISSION_CODE = 1111;
    private String[] requestPermissions;
    private static PPermission instance = null;
    private static final String TIP = "您的手机系统过高，缺少必要权限。\n\n请点击\"设置\"-\"权限\"打开所需权限。";
    //权限列表
    List<String> mPermissionList = new ArrayList<>();

    private PermissionGrant grant = null;

    private PPermission() {

    }

    /**
     * A single instance is shared across the process, so a new request replaces the callback and
     * permission list of any earlier one.
     */
    public static PPermission getInstance() {
        if (instance == null) {
            synchronized (PPermission.class) {
                if (instance == null) {
                    instance = new PPermission();
                }
            }
        }
        return instance;
    }

    /**
     * A null activity or grant throws. Below API 23 permissions are granted at install time, so
     * success is reported at once. Otherwise only the permissions not yet granted are requested,
     * and if none are missing onPermissionGranted runs without a prompt.
     */
    public void requestPermission(Activity activity, PermissionGrant grant, String... requestPermissions) {
        if (activity == null || grant == null) {
            throw new RuntimeException("Permission init error!!");
        } else {
            this.grant = grant;
            this.requestPermissions = requestPermissions;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                grant.onPermissionGranted();
            } else {
                if (getPermission(activity).size() > 0) {
                    // mPermissionList was just refilled by the getPermission call in the
                    // condition, so it holds exactly the missing permissions.
                    String[] permissions = new String[mPermissionList.size()];
                    mPermissionList.toArray(permissions);
                    ActivityCompat.requestPermissions(activity, permissions, PERMISSION_CODE);
                } else {
                    grant.onPermissionGranted();
                }
            }
        }

    }

    /**
     * Only PERMISSION_CODE is handled, which is the code openSettingActivity uses. resultCode and
     * data are ignored because the outcome is read by re-checking the current grant state.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (grant != null) {
            if (PERMISSION_CODE == requestCode) {
                if (getPermission(activity).size() > 0) {
                    grant.onPermissionRefuse();
                } else {
                    grant.onPermissionGranted();
                }
            }
        }
    }

    /**
     * grantResults is ignored and the grant state is re-checked instead. If anything is still
     * missing, the dialog's positive button opens settings on the UI thread and its negative
     * button reports refusal. Below API 23 nothing is reported.
     */
    public void onRequestPermissionsResult(final Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PERMISSION_CODE != requestCode) {
            return;
        }
        if (grant != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getPermission(activity).size() > 0) {
                    showMessageOK(activity, TIP, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    openSettingActivity(activity);
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            grant.onPermissionRefuse();
                        }
                    });

                } else {
                    grant.onPermissionGranted();
                }
            }
        }
    }

    /**
     * Clears and refills the shared list. If requestPermissions is null, empty or has any empty
     * entry, the list stays empty, which callers treat as all granted, e.g. {CAMERA, ""} yields an
     * empty list.
     */
    private List<String> getPermission(Activity activity) {
        mPermissionList.clear();
        if (!hasEmpty(requestPermissions)) {
            for (int i = 0; i < requestPermissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(activity, requestPermissions[i]) != PackageManager.PERMISSION_GRANTED) {//如果没有授权的话
                    mPermissionList.add(requestPermissions[i]);
                }
            }
        }

        return mPermissionList;
    }


    /***
     * 获取没有被允许的权限
     * @param activity
     * @return
     */

    private ArrayList<String> getNoGrantedPermission(Activity activity) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return null;
        }
        ArrayList<String> needApplyList = new ArrayList<>();
        for (int i = 0; i < requestPermissions.length; i++) {
            if (ActivityCompat.checkSelfPermission(activity, requestPermissions[i]) != PackageManager.PERMISSION_GRANTED) {//如果没有授权的话
                needApplyList.add(requestPermissions[i]);
            }
        }
        return needApplyList;
    }

    /**
     * Opens this app's details page in system settings. Returning from it delivers PERMISSION_CODE
     * to onActivityResult.
     */
    private void openSettingActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, PERMISSION_CODE);
    }

    @SuppressLint("NewApi")
    public static void showMessageOK(Activity activity, String message, DialogInterface.OnClickListener settingsListener,
                                     DialogInterface.OnClickListener cancelListener) {


        // The dialog cannot be cancelled, so the user has to choose a button and one of the two
        // listeners always runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("帮助");
        builder.setMessage(message);
        builder.setPositiveButton("设置", settingsListener);
        builder.setNegativeButton("取消", cancelListener);
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Returns true for a null or zero-length array, or as soon as any element is null or empty.
     */
    private boolean hasEmpty(String... values) {
        if (values == null || values.length <= 0) {
            return true;
        } else {
            for (String value : values) {
                if (TextUtils.isEmpty(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * After each completed check exactly one of these methods is called.
     */
    public interface PermissionGrant {
        /**
         * 允许授权时调用
         */
        void onPermissionGranted();

        /**
         * 仍有权限未被授予时调用(请确保此时业务逻辑正常)
         */
        void onPermissionRefuse();
    }

}
