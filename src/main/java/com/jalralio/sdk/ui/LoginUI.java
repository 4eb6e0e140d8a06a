/*
 * Shows the account and password login dialog and routes its taps. createPresenter, createView and
 * getContentLayout give PBase the presenter, this object as the view, and the layout name.
 * initView must run before initEvent, because initEvent puts listeners on the widgets that
 * initView looked up. The login button passes the trimmed fields to LoginPresenter. The eye button
 * switches the password field between masked and plain text. The register and forgot-password
 * links close this dialog before they open the next screen through PSDKHelper.
 */
package com.jalralio.sdk.ui;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.presenter.LoginPresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.LoginView;

/**
 * 账号密码登录页面
 */
public class LoginUI extends PBase<LoginView, LoginPresenter> implements View.OnClickListener, LoginView {

    private EditText p_login_account_et, p_login_password_et;
    private ImageView p_login_eye;
    private Button p_login_button;
    private TextView p_login_register, p_login_forget;

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public LoginView createView() {
        return this;
    }

    @Override
    public String getContentLayout() {
        return "p_login_account";
    }

    @Override
    public void initView() {
        p_login_account_et = thisDialog.PFindViewById("p_login_account_et");
        p_login_password_et = thisDialog.PFindViewById("p_login_password_et");
        p_login_eye = thisDialog.PFindViewById("p_login_eye");
        p_login_button = thisDialog.PFindViewById("p_login_button");
        p_login_register = thisDialog.PFindViewById("p_login_register");
        p_login_forget = thisDialog.PFindViewById("p_login_forget");
    }

    @Override
    public void initEvent() {
        p_login_eye.setOnClickListener(this);
        p_login_button.setOnClickListener(this);
        p_login_register.setOnClickListener(this);
        p_login_forget.setOnClickListener(this);
    }

    @Override
    protected void goBack() {
        // Back returns to the phone screen, which is the screen this one is reached from on the
        // normal login path.
        PSDKHelper.getInstance().mobileRegisterUI();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == p_login_button.getId()) {
            // Leading and trailing spaces are dropped from both fields, so " hero " is sent as
            // "hero".
            String account = p_login_account_et.getText().toString().trim();
            String password = p_login_password_et.getText().toString().trim();
            mPresenter.login(account, password);
        } else if (vId == p_login_eye.getId()) {
            // Only this exact masked type counts as hidden. Any other input type goes to the else
            // branch and becomes masked, so a field that starts in another type masks on the first
            // tap.
            if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == p_login_password_et.getInputType()) {
                p_login_password_et.setInputType(InputType.TYPE_CLASS_TEXT);
                p_login_eye.setBackgroundResource(PTools.getResId(PSDKHelper.getActivity(), "drawable", "p_eye_on"));
            } else {
                p_login_password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                p_login_eye.setBackgroundResource(PTools.getResId(PSDKHelper.getActivity(), "drawable", "p_eye_off"));
            }
            // Changing the input type can move the cursor, so the cursor is put back after the
            // last character.
            p_login_password_et.setSelection(p_login_password_et.length());
        } else if (vId == p_login_register.getId()) {
            // The dialog is dismissed first so the next screen does not open on top of it.
            dismiss();
            PSDKHelper.getInstance().accountRegisterUI();
        } else if (vId == p_login_forget.getId()) {
            dismiss();
            PSDKHelper.getInstance().resetPassWordUI();
        }
    }
}
