/*
 * Dialog for a logged-in user to bind a phone number. The code button checks the number, starts a
 * 60-second resend countdown and asks the presenter to send a code. The bind button checks the
 * number and code, then calls bindingRebate with the user's uid and session id. The presenter
 * answers through the BindingMobileView methods: bindSuccess closes the dialog and passes the uid
 * on, and backing out reports a cancel to the optional PBindCallListener.
 */
package com.jalralio.sdk.ui;

import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.callback.PBindCallListener;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.Message;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.presenter.BindingMobilePresenter;
import com.jalralio.sdk.utils.PAlertManager;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.BindingMobileView;

/**
 * 已登录用户绑定手机(返利绑定)
 */
public class BindingRebateUI extends PBase<BindingMobileView, BindingMobilePresenter> implements View.OnClickListener, BindingMobileView {

    private EditText p_rebate_mobile_et, p_rebate_code_et;
    private TextView p_rebate_again;
    private Button p_rebate_button;

    /**
     * Must be non-null by the time the bind button is pressed, since its uid and session id are
     * read there.
     */
    private UserInfo user;
    private PBindCallListener bindCallListener;

    public BindingRebateUI(UserInfo user) {
        this.user = user;
    }

    public void setBindCallListener(PBindCallListener bindCallListener) {
        this.bindCallListener = bindCallListener;
    }

    @Override
    public BindingMobilePresenter createPresenter() {
        return new BindingMobilePresenter();
    }

    @Override
    public BindingMobileView createView() {
        return this;
    }

    @Override
    public String getContentLayout() {
        return "p_binding_rebate";
    }

    @Override
    public void initView() {
        p_rebate_mobile_et = thisDialog.PFindViewById("p_rebate_mobile_et");
        p_rebate_code_et = thisDialog.PFindViewById("p_rebate_code_et");
        p_rebate_again = thisDialog.PFindViewById("p_rebate_again");
        p_rebate_button = thisDialog.PFindViewById("p_rebate_button");
    }

    @Override
    public void initEvent() {
        p_rebate_again.setOnClickListener(this);
        p_rebate_button.setOnClickListener(this);
    }

    @Override
    protected void goBack() {
        if (bindCallListener != null) {
            bindCallListener.onBindFailure("绑定取消");
        }
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        // Read once for both buttons, since each checks it with PTools.checkPhoneNumber.
        String mobile = p_rebate_mobile_et.getText().toString().trim();
        if (clickId == p_rebate_button.getId()) {
            String code = p_rebate_code_et.getText().toString().trim();
            if (!PTools.checkPhoneNumber(mobile) || TextUtils.isEmpty(code)) {
                PTools.showToast(PSDKHelper.getActivity(), "手机号或验证码错误");
                return;
            }
            mPresenter.bindingRebate(user.getUid(), user.getSessionid(), mobile, code);
        } else if (clickId == p_rebate_again.getId()) {
            // timer is null after dismiss, so a late click on a closed dialog shows the toast
            // instead of restarting it.
            if (timer == null || !PTools.checkPhoneNumber(mobile)) {
                PTools.showToast(PSDKHelper.getActivity(), "请输入正确的手机号");
                return;
            }
            // The countdown starts and the button is disabled before the request, so repeated taps
            // can't send several codes; a failed send re-enables it through sendCodeFailure.
            timer.start();
            p_rebate_again.setEnabled(false);
            mPresenter.sendCode(mobile);
        }
    }

    @Override
    public void sendCodeSuccess(Message message) {
        // message.bind is an extra notice; when present it is shown in an OK dialog after the
        // toast.
        PTools.showToast(PSDKHelper.getActivity(), message.msg);
        if (!TextUtils.isEmpty(message.bind)) {
            PAlertManager.showMessageOK(PSDKHelper.getActivity(), message.bind, null);
        }
    }

    @Override
    public void sendCodeFailure() {
        if (timer != null) {
            // CountDownTimer.cancel does not call onFinish, so it is called by hand to re-enable
            // the button and restore its label.
            timer.cancel();
            timer.onFinish();
        }
    }

    @Override
    public void bindSuccess(String uid) {
        // dismiss runs first, which also stops the countdown, and only then does the uid go to the
        // listener.
        dismiss();
        if (bindCallListener != null) {
            bindCallListener.onBindSucceed(uid);
        }
    }

    @Override
    public void dismiss() {
        // After super.dismiss the countdown is cancelled, reset to its idle label and set to null;
        // the code-button check relies on that null.
        super.dismiss();
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
            timer = null;
        }
    }

    /**
     * 60秒重发倒计时
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors, so 59999 ms shows 59.
            p_rebate_again.setText(Html.fromHtml("<font color=\"#DADADA\">重新发送</font><font color=\"#549C36\">\n" + (millisUntilFinished / 1000) + "</font>"));
        }

        @Override
        public void onFinish() {
            p_rebate_again.setEnabled(true);
            p_rebate_again.setText(Html.fromHtml("<font color=\"#549C36\">获取验证码</font>"));
        }
    };
}
