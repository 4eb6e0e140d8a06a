/*
 * Account-registration dialog. Each show asks the presenter for guest credentials and prefills the
 * account and password fields; the register button sends the trimmed fields only once the
 * agreement checkbox is ticked. A failed registration reveals a refresh icon that hides itself and
 * asks for new guest credentials. The eye icon switches the password between hidden and plain
 * text, the two agreement links open pages under the pay base URL, and back returns to the login
 * dialog.
 */
package com.jalralio.sdk.ui;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.presenter.AccountRegisterPresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.AccountRegisterView;

/**
 * 账号注册页面
 */
public class AccountRegisterUI extends PBase<AccountRegisterView, AccountRegisterPresenter> implements View.OnClickListener, AccountRegisterView {

    private EditText p_register_account_et, p_register_password_et;
    private ImageView p_register_eye, p_account_refresh;
    private Button p_register_button;
    private TextView p_register_agree;
    private TextView p_register_user_protocol, p_register_user_yinsi;

    private CheckBox p_register_cb;

    @Override
    public AccountRegisterPresenter createPresenter() {
        return new AccountRegisterPresenter();
    }

    @Override
    public void initView() {
        // Views are looked up by resource name; initEvent dereferences the button, eye, agreement
        // text, both links and refresh icon, so all of them must exist in the layout.
        p_register_account_et = thisDialog.PFindViewById("p_register_account_et");
        p_register_password_et = thisDialog.PFindViewById("p_register_password_et");
        p_register_button = thisDialog.PFindViewById("p_register_button");
        p_register_eye = thisDialog.PFindViewById("p_register_eye");
        p_register_cb = thisDialog.PFindViewById("p_register_cb");
        p_register_agree = thisDialog.PFindViewById("p_register_agree");
        p_register_user_protocol = thisDialog.PFindViewById("p_register_user_protocol");
        p_register_user_yinsi = thisDialog.PFindViewById("p_register_user_yinsi");
        p_account_refresh = thisDialog.PFindViewById("p_account_refresh");
    }

    @Override
    public void initEvent() {
        // The checkbox gets no listener here; tapping the agreement text is what reaches its
        // toggle branch in onClick.
        p_register_button.setOnClickListener(this);
        p_register_eye.setOnClickListener(this);
        p_register_agree.setOnClickListener(this);
        p_register_user_protocol.setOnClickListener(this);
        p_register_user_yinsi.setOnClickListener(this);
        p_account_refresh.setOnClickListener(this);
    }

    @Override
    protected void goBack() {
        PSDKHelper.getInstance().loginUI();
    }

    @Override
    public String getContentLayout() {
        return "p_register_account";
    }

    @Override
    public AccountRegisterView createView() {
        return this;
    }

    @Override
    public void show() {
        // Guest credentials are requested again on every show, not just the first.
        super.show();
        mPresenter.getGuestInfo();
    }

    @Override
    public void registerFailure(String msg) {
        // The message is not shown; only the refresh icon appears, and the null check covers a
        // failure arriving before initView.
        if (p_account_refresh != null) {
            p_account_refresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void guestSuccess(String username, String password) {
        // Both values must be non-empty, otherwise the fields keep what they held; the cursor is
        // put at the end of the username.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            p_register_account_et.setText(username);
            p_register_account_et.setSelection(username.length());
            p_register_password_et.setText(password);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == p_register_button.getId()) {
            String username = p_register_account_et.getText().toString().trim();
            String password = p_register_password_et.getText().toString().trim();
            // Only the agreement is checked here; empty username or password go to the presenter
            // unchanged.
            if (!p_register_cb.isChecked()) {
                PTools.showToast(PSDKHelper.getActivity(), "请阅读并同意《服务协议》《隐私协议》");
                return;
            }
            if (mPresenter != null) mPresenter.accountRegister(username, password);
        } else if (vId == p_register_eye.getId()) {
            // The exact combined type means hidden: TYPE_CLASS_TEXT (1) |
            // TYPE_TEXT_VARIATION_PASSWORD (128) = 129, so 129 switches to plain text with the
            // open-eye image, and any other value switches back to 129.
            if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == p_register_password_et.getInputType()) {
                p_register_password_et.setInputType(InputType.TYPE_CLASS_TEXT);
                p_register_eye.setBackgroundResource(PTools.getResId(PSDKHelper.getActivity(), "drawable", "p_eye_on"));
            } else {
                p_register_password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                p_register_eye.setBackgroundResource(PTools.getResId(PSDKHelper.getActivity(), "drawable", "p_eye_off"));
            }
            // Moves the cursor back to the end after the input type change.
            p_register_password_et.setSelection(p_register_password_et.length());
        } else if (vId == p_register_cb.getId() || vId == p_register_agree.getId()) {
            // Flips the checkbox, so one tap on the agreement text ticks or unticks it.
            if (p_register_cb.isChecked()) {
                p_register_cb.setChecked(false);
            } else {
                p_register_cb.setChecked(true);
            }
        } else if (vId == p_register_user_protocol.getId()) {

            // Exceptions while building or loading the page are printed and the dialog stays open.
            try {
                PSDKHelper.getInstance().loadUrl(PSDKHelper.getPAYUrl() + "/userprotocol.html");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (vId == p_register_user_yinsi.getId()) {

            try {

                PSDKHelper.getInstance().loadUrl(PSDKHelper.getPAYUrl() + "/private.html");

            } catch (Exception e) {

                e.printStackTrace();

            }
        } else if (vId == p_account_refresh.getId()) {
            // The icon stays hidden until the next registerFailure shows it again.
            if (p_account_refresh != null) {
                p_account_refresh.setVisibility(View.INVISIBLE);
            }
            mPresenter.getGuestInfo();
        }
    }
}
