/*
 * Shows a saved account and password in a dialog. When the user taps save and
 * WRITE_EXTERNAL_STORAGE is granted, it renders that region to a Bitmap and stores it through
 * PTools. There is no presenter or view contract, so the factory methods return null. Both
 * permission outcomes close the dialog.
 */
package com.jalralio.sdk.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.base.PBaseView;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.utils.PPermission;
import com.jalralio.sdk.utils.PTools;

/**
 * 1.类的用途 截屏保存
 */

public class ScreenShotUI extends PBase implements PPermission.PermissionGrant {


    private ImageView p_screenshot_close;
    private TextView p_screenshot_account, p_screenshot_password;
    private Button p_screenshot_button;
    private String account, password;

    /**
     * Texts and the close icon are changed only when those views already exist. A true hideClose
     * makes the close icon INVISIBLE, which keeps its space in the layout.
     */
    public ScreenShotUI(String account, String password, boolean hideClose) {
        this.account = account;
        this.password = password;

        if (p_screenshot_account != null && p_screenshot_password != null) {
            p_screenshot_account.setText(account);
            p_screenshot_password.setText(password);
        }

        if (p_screenshot_close != null) {
            if (hideClose) {
                p_screenshot_close.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected PBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected PBaseView createView() {
        return null;
    }

    @Override
    protected String getContentLayout() {
        return "p_screenshot_main";
    }

    /**
     * goBack has no action here, so this class closes the dialog only from the close icon or a
     * permission result.
     */
    @Override
    protected void goBack() {

    }

    @Override
    protected void initView() {
        p_screenshot_close = thisDialog.PFindViewById("p_screenshot_close");
        p_screenshot_account = thisDialog.PFindViewById("p_screenshot_account");
        p_screenshot_password = thisDialog.PFindViewById("p_screenshot_password");
        p_screenshot_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        p_screenshot_button = thisDialog.PFindViewById("p_screenshot_button");
        p_screenshot_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ScreenShotUI.this is the PermissionGrant that receives the result in
                // onPermissionGranted or onPermissionRefuse.
                PPermission.getInstance().requestPermission(PSDKHelper.getActivity(), ScreenShotUI.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onPermissionGranted() {
        // Captures only the p_screenshot_rl container, and account is passed to saveBitmap along
        // with it.
        RelativeLayout p_screenshot_rl = thisDialog.PFindViewById("p_screenshot_rl");
        Bitmap bitmap = PTools.createViewBitMap(p_screenshot_rl);
        PTools.saveBitmap(PSDKHelper.getActivity(), account, bitmap);
        dismiss();
    }

    @Override
    public void onPermissionRefuse() {
        PTools.showToast(PSDKHelper.getActivity(),"权限被拒绝,保存失败");
        dismiss();
    }
}
