/*
 * Second step of password recovery. It shows the masked bound phone number, collects a new
 * password and the SMS code, and passes account, mobile, password and code to
 * FindPassWordMorePresenter.resetPassword. A 60-second countdown starts as soon as the dialog is
 * built and runs again after each resend, and sendCodeFailure and dismiss end it early. On success
 * the dialog closes and the login screen opens.
 */
package com.jalralio.sdk.ui;

import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.presenter.FindPassWordMorePresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.FindPassWordMoreView;

/**
 * 1.类的用途 找回密码 验证手机
 */

public class RestPassWordCheckUI extends PBase<FindPassWordMoreView, FindPassWordMorePresenter> implements View.OnClickListener, FindPassWordMoreView {

    private TextView p_reset_mobile_number, p_reset_again;
    private EditText p_reset_pwd_et, p_reset_code_et;
    private Button p_reset_button;
    private ImageView p_reset_eye;
    /**
     * Mobile and account come from the previous step and are set only in the constructor.
     */
    private String mobile;
    private String account;


    @Override
    public FindPassWordMorePresenter createPresenter() {
        return new FindPassWordMorePresenter();
    }

    @Override
    public FindPassWordMoreView createView() {
        return this;
    }

    @Override
    public String getContentLayout() {
        return "p_reset_password_check";
    }

    @Override
    public void initView() {
        p_reset_mobile_number = thisDialog.PFindViewById("p_reset_mobile_number");
        p_reset_eye = thisDialog.PFindViewById("p_reset_eye");
        p_reset_pwd_et = thisDialog.PFindViewById("p_reset_pwd_et");
        p_reset_again = thisDialog.PFindViewById("p_reset_again");
        p_reset_code_et = thisDialog.PFindViewById("p_reset_code_et");
        p_reset_button = thisDialog.PFindViewById("p_reset_button");
    }

    @Override
    public void initEvent() {
        p_reset_eye.setOnClickListener(this);
        p_reset_again.setOnClickListener(this);
        p_reset_button.setOnClickListener(this);
    }

    @Override
    protected void goBack() {
        // Back returns to the account-entry step.
        PSDKHelper.getInstance().resetPassWordUI();
    }

    @Override
    public void sendCodeSuccess(String msg) {
        PTools.showToast(PSDKHelper.getActivity(), msg);
    }

    @Override
    public void sendCodeFailure() {
        // Cancels the countdown and calls onFinish by hand so the resend label and button come
        // back at once.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }
    }

    @Override
    public void resetSuccess(String msg) {
        PTools.showToast(PSDKHelper.getActivity(), msg);
        dismiss();
        PSDKHelper.getInstance().loginUI();
    }

    @Override
    public void resetFailure() {

    }

    /**
     * Java runs the timer field initializer before this body, so the countdown starts on
     * construction. p_reset_again and p_reset_mobile_number are used unguarded, so initView must
     * already have run.
     */
    public RestPassWordCheckUI(String mobile, String account) {
        this.mobile = mobile;
        this.account = account;

        if (timer != null) {
            timer.start();
            p_reset_again.setEnabled(false);
        }
        // Masks the middle of the number, so "13812345678" becomes "138****5678". mobile must be
        // non-null and have at least four characters, or substring throws.
        p_reset_mobile_number.setText("您的密保手机是" + mobile.substring(0, 3) +
                "****" + mobile.substring(mobile.length() - 4) + ",请查收");

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == p_reset_button.getId()) {
            String pwd = p_reset_pwd_et.getText().toString().trim();
            String code = p_reset_code_et.getText().toString().trim();
            // The trimmed password must be 6 to 30 characters inclusive. A 5- or 31-character
            // entry is rejected before the code is checked.
            if (pwd.length() < 6 || pwd.length() > 30) {
                PTools.showToast(PSDKHelper.getActivity(),"密码长度不能小于6位,大于30位");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                PTools.showToast(PSDKHelper.getActivity(), "验证码不能为空");
                return;
            }
            mPresenter.resetPassword(account, mobile, pwd, code);
        } else if (id == p_reset_eye.getId()) {
            //切换密码明文/密文显示
            if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == p_reset_pwd_et.getInputType()) {
                // An input type of exactly text|password means the password is hidden, so it
                // switches to plain text and the open-eye icon. Any other type is treated as
                // visible and switched to hidden.
                p_reset_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT);
                p_reset_eye.setBackgroundResource(PTools.getResId(PSDKHelper.getActivity(),
                        "drawable", "p_eye_on"));
            } else {
                p_reset_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                p_reset_eye.setBackgroundResource(PTools.getResId(PSDKHelper.getActivity(),
                        "drawable", "p_eye_off"));
            }
            // Puts the cursor back at the end after the input type changes.
            p_reset_pwd_et.setSelection(p_reset_pwd_et.length());
        } else if (id == p_reset_again.getId()) {
            // The timer null check also gates sendCode, so after dismiss a tap does nothing.
            // Unlike the phone login screen, the countdown starts before the request.
            if (timer != null) {
                timer.start();
                p_reset_again.setEnabled(false);
                mPresenter.sendCode(mobile);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (timer!=null){
            timer.cancel();
            timer.onFinish();
            timer = null;
        }
    }

    /**
     * Same 60 s / 1 s countdown as the phone login screen, so 15000 ms left shows 15.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            p_reset_again.setText(Html.fromHtml("<font color=\"#DADADA\">重新发送   </font>"
                    + "<font color=\"#549C36\">\n" + millisUntilFinished / 1000 + "</font>"));
        }

        @Override
        public void onFinish() {
            p_reset_again.setEnabled(true);
            p_reset_again.setText(Html.fromHtml("<font color=\"#549C36\">获取验证码</font>"));
        }
    };
}
