/*
 * Shows a sensitive-permission notice. Its single button and the back action end the same way: the
 * optional ViewListener is notified, then the dialog closes.
 */
package com.jalralio.sdk.ui;

import android.view.View;
import android.widget.Button;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.callback.ViewListener;
import com.jalralio.sdk.presenter.PermissionPresenter;
import com.jalralio.sdk.view.PermissionView;

/**
 * 1.类的用途 敏感权限提示框
 */

public class PermissionUI extends PBase<PermissionView, PermissionPresenter> implements View.OnClickListener, PermissionView {

    private Button p_permission_button;

    /**
     * Callback supplied by the caller. It may be null, in which case closing only dismisses.
     */
    private ViewListener listener;

    public PermissionUI(ViewListener listener) {
        this.listener = listener;
    }


    @Override
    public PermissionPresenter createPresenter() {
        return new PermissionPresenter();
    }

    @Override
    public PermissionView createView() {
        return this;
    }

    @Override
    public String getContentLayout() {
        return "p_permission_warm";
    }

    @Override
    public void initView() {
        p_permission_button = thisDialog.PFindViewById("p_permission_button");
    }

    @Override
    public void initEvent() {
        p_permission_button.setOnClickListener(this);
    }

    @Override
    protected void goBack() {
        onclick();
    }

    @Override
    public void onClick(View view) {
        onclick();
    }

    /**
     * The listener runs before dismiss, so it fires while the dialog is still showing.
     */
    private void onclick(){
        if (listener != null){
            listener.onClick();
        }
        dismiss();
    }
}
