/*
 * First step of password recovery. The entered account is sent to
 * FindPassWordPresenter.checkBindStatus. On success this dialog closes and PSDKHelper opens the
 * phone-check step with the bound mobile and the account. On failure the message is toasted and
 * the dialog stays open.
 */
package com.jalralio.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.presenter.FindPassWordPresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.FindPassWordView;

/**
 * 1.类的用途 找回密码 账号检测
 */

public class ResetPassWordUI extends PBase<FindPassWordView, FindPassWordPresenter> implements View.OnClickListener, FindPassWordView {


    private EditText p_reset_account_et;
    private Button p_reset_button;
    private String account;

    @Override
    public FindPassWordPresenter createPresenter() {
        return new FindPassWordPresenter();
    }

    @Override
    public FindPassWordView createView() {
        return this;
    }

    @Override
    public String getContentLayout() {
        return "p_reset_password";
    }

    @Override
    public void initView() {
        p_reset_account_et = thisDialog.PFindViewById("p_reset_account_et");
        p_reset_button = thisDialog.PFindViewById("p_reset_button");
    }

    @Override
    public void initEvent() {
        p_reset_button.setOnClickListener(this);
    }

    @Override
    protected void goBack() {
        // Back returns to the account-password login screen.
        PSDKHelper.getInstance().loginUI();
    }

    @Override
    public void checkBindingSuccess(String mobile,String account,String msg) {
        PTools.showToast(PSDKHelper.getActivity(),msg);
        dismiss();
        PSDKHelper.getInstance().resetPassWordCheckUI(mobile,account);
    }

    @Override
    public void checkBindFailure(String msg) {
        PTools.showToast(PSDKHelper.getActivity(),msg);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == p_reset_button.getId()){
            // The trimmed input is passed on as is. An empty account is not rejected here, so any
            // check is left to the presenter.
            account = p_reset_account_et.getText().toString().trim();
            mPresenter.checkBindStatus(account);
        }
    }
}
