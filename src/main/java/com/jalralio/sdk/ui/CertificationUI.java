/*
 * Real-name verification dialog. The button sends the trimmed name and id-card number with the uid
 * to CertificationPresenter.confirm, with no checks here. The presenter answers through onSuccess,
 * which toasts, closes the dialog and tells the listener, or onFailure, which only toasts and
 * leaves the form open. Going back reports a cancel.
 */
package com.jalralio.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.callback.PAuthenticationCallListener;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.presenter.CertificationPresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.CertificationView;

/**
 * 实名认证页面
 */
public class CertificationUI extends PBase<CertificationView, CertificationPresenter> implements View.OnClickListener, CertificationView {

    private EditText p_certification_name_et, p_certification_idcard_et;
    private Button p_certification_button;

    private String uid;
    /**
     * Optional: every call on it is null-checked, so the dialog works without setCallBack.
     */
    private PAuthenticationCallListener callListener;

    /**
     * idcard 非空表示需要实名认证的标记,不作为提示显示
     */
    public CertificationUI(String uid, String idcard) {
        this.uid = uid;
    }

    public void setCallBack(PAuthenticationCallListener callListener) {
        this.callListener = callListener;
    }

    @Override
    public CertificationPresenter createPresenter() {
        return new CertificationPresenter();
    }

    @Override
    public CertificationView createView() {
        return this;
    }

    @Override
    public String getContentLayout() {
        return "p_certification";
    }

    @Override
    public void initView() {
        p_certification_name_et = thisDialog.PFindViewById("p_certification_name_et");
        p_certification_idcard_et = thisDialog.PFindViewById("p_certification_idcard_et");
        p_certification_button = thisDialog.PFindViewById("p_certification_button");
    }

    @Override
    public void initEvent() {
        p_certification_button.setOnClickListener(this);
    }

    @Override
    protected void goBack() {
        if (callListener != null) {
            callListener.onAuthenticationCancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == p_certification_button.getId()) {
            String realname = p_certification_name_et.getText().toString().trim();
            String idcard = p_certification_idcard_et.getText().toString().trim();
            mPresenter.confirm(uid, realname, idcard);
        }
    }

    @Override
    public void onSuccess(String msg) {
        PTools.showToast(PSDKHelper.getActivity(), msg);
        // dismiss runs before onAuthenticationSucceed, so the listener sees the dialog already
        // closed.
        dismiss();
        if (callListener != null) {
            callListener.onAuthenticationSucceed(msg);
        }
    }

    @Override
    public void onFailure(String msg) {
        // No dismiss on failure, so the user can correct the fields and press the button again.
        PTools.showToast(PSDKHelper.getActivity(), msg);
    }
}
