/*
 * Runtime permission helper shared as a singleton. requestPermission stores the callback and the
 * requested names, then asks the system for those not yet granted. The host Activity must forward
 * onRequestPermissionsResult and onActivityResult here so the callback gets onPermissionGranted or
 * onPermissionRefuse. If permissions are still missing after the system prompt, a dialog offers
 * the app's settings page, opened with the same request code so the return lands in
 * onActivityResult, which checks again. The callback and the permission names are instance fields,
 * so a new request replaces a pending one.
 */
package com.wx.platform.utils;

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

public class WXPermission {

    /**
     * Shared by the permission request and the settings-screen launch; both result handlers ignore
     * any other code.
     */
    public static final int PERMISSION_CODE = 2222;
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;

    /**
     * Message body of the dialog that offers the settings page.
     */
    private static final String TIP = "您的手机系统过高，缺少必要权限。\n\n请点击\"设置\"-\"权限\"打开所需权限。";
    /**
     * Scratch list rebuilt by getPermission on every call and returned as the same object, so
     * callers hold this list itself.
     */
    List<String> mPermissionList = new ArrayList<>();

    private static WXPermission instance;

    private WXPermission() {
    }

    public static WXPermission getInstance() {
        if (instance == null) {
            synchronized (WXPermission.class) {
                if (instance == null) {
                    instance = new WXPermission();
                }
            }
        }
        return instance;
    }

    private PermissionGrant grant = null;
    private String[] requestPermissions;

    public interface PermissionGrant {
        void onPermissionGranted();
        void onPermissionRefuse();
    }

    /**
     * 请求权限
     *
     * @param mContext   上下文
     * @param grant      权限回调接口
     * @param permission 请求权限
     */
    public void requestPermission(Activity mContext, PermissionGrant grant, String... permission) {
        // Only a null Activity or callback throws; an empty permission list is allowed.
        if (mContext == null || grant == null) {
            throw new RuntimeException("Permission init error!!");
        }
        this.grant = grant;
        this.requestPermissions = permission;
        // Below Android 6.0 permissions are granted at install time, so the callback fires at once
        // without any check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            grant.onPermissionGranted();
        } else {
            List<String> needRequestPermissionList = getPermission(mContext);
            // Example: requesting CAMERA and CALL_PHONE with CAMERA already granted sends only
            // CALL_PHONE to the system; with both granted, the callback fires immediately and no
            // system prompt follows.
            if (needRequestPermissionList.size() > 0) {
                String[] permissions = new String[mPermissionList.size()];
                mPermissionList.toArray(permissions);
                ActivityCompat.requestPermissions(mContext, permissions, PERMISSION_CODE);
            } else {
                if (grant != null) {
                    grant.onPermissionGranted();
                }
            }
        }
    }

    /**
     * Handles the return from the settings screen; the outcome comes from a fresh check of the
     * current grant state, not from resultCode or data.
     */
    public void onActivityResult(Activity mContext, int requestCode, int resultCode, Intent data) {
        if (this.grant == null) {
            return;
        }
        if (PERMISSION_CODE == requestCode) {
            List<String> needRequestPermissionList = this.getPermission(mContext);
            if (needRequestPermissionList.size() > 0) {
                this.grant.onPermissionRefuse();
            } else {
                this.grant.onPermissionGranted();
            }
        }
    }

    /**
     * 处理权限申请
     */
    public void onRequestPermissionsResult(final Activity mContext, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The decision comes from re-checking every requested permission rather than from
        // grantResults, so a single missing permission leads to the dialog.
        if (PERMISSION_CODE != requestCode) {
            return;
        }

        if (grant == null) {
            return;
        }

        // Below 6.0 nothing is called here, since requestPermission already reported success
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needRequestPermissionList = this.getPermission(mContext);
            if (needRequestPermissionList.size() > 0) {
                showMessageOK(mContext, TIP,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The settings button opens the app details screen; the user's
                                // choice there is reported later through onActivityResult.
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        openSettingActivity(mContext);
                                    }
                                });
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel reports refusal with no further prompt.
                                grant.onPermissionRefuse();
                            }
                        }
                );
            } else {
                grant.onPermissionGranted();
            }
        }
    }

    /**
     * 获取权限集合
     */
    private List<String> getPermission(Activity context) {
        // Cleared first so names found missing by an earlier check do not linger after they are
        // granted.
        mPermissionList.clear();
        //判断哪些权限未授予
        if(!hasEmpty(requestPermissions)){
            for (int i = 0; i < requestPermissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(context, requestPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(requestPermissions[i]);
                }
            }
        }
        return mPermissionList;
    }

    /**
     * 获取未授权的集合
     */
    private ArrayList<String> getNoGrantedPermission(Activity context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return null;
        }
        ArrayList<String> permissions = new ArrayList<>();
        for (int i = 0; i < this.requestPermissions.length; i++) {
            if (ActivityCompat.checkSelfPermission(context, this.requestPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(this.requestPermissions[i]);
            }
        }
        return permissions;
    }

    /**
     * 打开系统设置 APP 权限设置界面
     */
    private void openSettingActivity(Activity context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI naming this app, which the details-settings action needs to open the
        // right app's page.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivityForResult(intent, PERMISSION_CODE);
    }

    @SuppressLint("NewApi")
    public static void showMessageOK(Activity context, String message, DialogInterface.OnClickListener okOnClickListener, DialogInterface.OnClickListener cannelOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("帮助");
        builder.setMessage(message);
        builder.setPositiveButton("设置", okOnClickListener);
        builder.setNegativeButton("取消", cannelOnClickListener);
        builder.create();
        // Not cancelable, so the back key cannot dismiss it and the user must choose settings or
        // cancel.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 校验值是否存在为空
     *
     * @return true=有部分数据为空
     */
    private boolean hasEmpty(String... values) {
        // Returns true for null, an empty array, or any null or empty string among the values.
        if (values == null || values.length <= 0) {
            return true;
        }
        for (String param : values) {
            if (TextUtils.isEmpty(param)) {
                return true;
            }
        }
        return false;
    }
}
