/*
 * Shows the phone-number sign-in dialog. The user enters a number, requests an SMS code, and
 * submits the number and code to MobileRegisterPresenter, which answers through the
 * MobileRegisterView callbacks on this same object. The constructor prefills the first saved phone
 * account. One 60-second CountDownTimer is shared by the resend button, sendCodeFailure and
 * dismiss, and it locks the resend button while a code is pending. The other buttons lead to guest
 * login, to the account-password login screen, or to a popup of saved phone accounts.
 */
package com.jalralio.sdk.ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.callback.PPopCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.custom.AccountPoPuHelper;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.presenter.MobileRegisterPresenter;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.MobileRegisterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.类的用途 手机号注册登录
 */

public class MobileRegisterUI extends PBase<MobileRegisterView, MobileRegisterPresenter> implements View.OnClickListener, MobileRegisterView {

    private EditText p_register_mobile_et, p_register_mobile_code_et;
    private TextView p_register_mobile_again, p_register_mobile_tourist, p_register_mobile_account;
    private Button p_register_mobile_button;
    /**
     * Anchor view for the saved-account popup, and its current width in pixels sets the popup
     * width.
     */
    private RelativeLayout p_pop;
    /**
     * Opens the saved phone-account popup. The constructor removes it when no saved account is a
     * phone account.
     */
    private ImageView p_login_drop_down;

    @Override
    public MobileRegisterPresenter createPresenter() {
        return new MobileRegisterPresenter();
    }

    @Override
    public MobileRegisterView createView() {
        return this;
    }

    @Override
    public String getContentLayout() {
        return "p_register_phone";
    }

    @Override
    public void initView() {
        p_register_mobile_et = thisDialog.PFindViewById("p_register_mobile_et");
        p_register_mobile_again = thisDialog.PFindViewById("p_register_mobile_again");
        p_register_mobile_code_et = thisDialog.PFindViewById("p_register_mobile_code_et");
        p_register_mobile_button = thisDialog.PFindViewById("p_register_mobile_button");
        p_register_mobile_tourist = thisDialog.PFindViewById("p_register_mobile_tourist");
        // Looked up through PTools.getResId with resource type "id" and the activity from
        // PSDKHelper, unlike the other views, which use PFindViewById.
        p_register_mobile_account = thisDialog.findViewById(PTools.getResId(
                PSDKHelper.getActivity(), "id", "p_register_mobile_account"));
        p_pop = thisDialog.PFindViewById("p_pop");
        p_login_drop_down = thisDialog.PFindViewById("p_login_drop_down");
    }

    @Override
    public void initEvent() {
        p_register_mobile_again.setOnClickListener(this);
        p_register_mobile_button.setOnClickListener(this);
        p_register_mobile_tourist.setOnClickListener(this);
        p_register_mobile_account.setOnClickListener(this);
        p_register_mobile_account.setClickable(true);
        p_register_mobile_account.setFocusable(true);
        p_login_drop_down.setOnClickListener(this);
    }

    @Override
    protected void goBack() {
        // Back from this screen returns to the saved-account switch screen.
        PSDKHelper.getInstance().switchAccountUI();
    }

    public MobileRegisterUI() {
        // The constructor uses p_register_mobile_et and p_register_mobile_tourist without null
        // checks, so initView must already have run when this body executes.
        List<UserInfo> list = PDBHelper.getInstance().selectAll();
        //没有已保存的账号时隐藏返回
        if (list == null || list.size() <= 0) hideBackButton();
        // Keeps only saved accounts flagged as phone accounts, in their stored order.
        List<UserInfo> realList = new ArrayList<>();
        if (list != null && list.size() > 0)
            for (UserInfo user : list) {
                if (user.isIsmobile()) {
                    realList.add(user);
                }
            }

        if (realList.size() > 0) {
            // Prefills the first phone account and puts the cursor after its last character. For
            // example, an 11-digit account gets selection index 11.
            p_register_mobile_et.setText(realList.get(0).getAccount());
            p_register_mobile_et.setSelection(realList.get(0).getAccount().length());
        } else {
            // With no saved phone account there is nothing to drop down, so the arrow is removed
            // from the layout (GONE).
            if (p_login_drop_down != null) p_login_drop_down.setVisibility(View.GONE);
        }

        // A true guest switch hides the guest-login entry, and false leaves it visible.
        if (PSDKHelper.getGuestSwitch()) {
            LogUtils.d("Point", "tourist gone");
            p_register_mobile_tourist.setVisibility(View.GONE);
        }


    }

    @Override
    public void sendCodeSuccess(String msg) {
        // Only shows the server message, because the countdown already started when resend was
        // tapped.
        PTools.showToast(PSDKHelper.getActivity(), msg);
    }

    @Override
    public void sendCodeFailure() {
        // Ends the countdown early. cancel stops the ticks, and the manual onFinish call restores
        // the request label and re-enables the button so the user can retry at once.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
            p_register_mobile_again.setEnabled(true);
        }
    }

    @Override
    public void loginFailure() {
        PTools.showToast(PSDKHelper.getActivity(), "登录失败");
    }

    @Override
    public void onClick(View view) {
        LogUtils.d("Point", getClass().getSimpleName() + "_onClick");
        int id = view.getId();
        // To submit, the number must pass PTools.checkPhoneNumber and the trimmed code must be
        // non-empty. Otherwise one toast covers both errors and nothing is sent.
        if (id == p_register_mobile_button.getId()) {
            String mobile = p_register_mobile_et.getText().toString().trim();
            String code = p_register_mobile_code_et.getText().toString().trim();
            if (!PTools.checkPhoneNumber(mobile) || TextUtils.isEmpty(code)) {
                PTools.showToast(PSDKHelper.getActivity(), "手机号或验证码错误");
            } else {
                mPresenter.mobileLogin(mobile, code);
            }
        } else if (id == p_register_mobile_again.getId()) {
            // The countdown starts right after the request is issued, without waiting for its
            // result, and sendCodeFailure rolls it back. After dismiss the timer is null, so the
            // code is still requested but no countdown runs.
            String mobile = p_register_mobile_et.getText().toString().trim();
            if (PTools.checkPhoneNumber(mobile)) {
                mPresenter.sendCode(mobile);
                if (timer != null) {
                    timer.start();
                    p_register_mobile_again.setEnabled(false);
                }
            } else {
                PTools.showToast(PSDKHelper.getActivity(), "请输入正确的手机号");
            }
        } else if (id == p_register_mobile_tourist.getId()) {
            // Blocks repeat taps for 2000 ms, so a burst of taps in that window gives one
            // defaultLogin call. The Handler posts back to the thread running onClick.
            p_register_mobile_tourist.setClickable(false);
            if (mPresenter != null) mPresenter.defaultLogin();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    p_register_mobile_tourist.setClickable(true);
                }
            }, 2000);
        } else if (id == p_register_mobile_account.getId()) {
            LogUtils.d("Point", getClass().getSimpleName() + "_p_register_mobile_account");
            // Closes this dialog before asking PSDKHelper for the account login screen.
            dismiss();
            PSDKHelper.getInstance().loginUI();
        }else if (id == p_login_drop_down.getId()){
            // Reloads saved accounts on every tap so the popup reflects the database as it is now,
            // then filters to phone accounts as the constructor does. With none, no popup appears.
            List<UserInfo> lists = PDBHelper.getInstance().selectAll();
            List<UserInfo> realList = new ArrayList<>();
            if (lists != null && lists.size() > 0) {
                for (UserInfo user : lists){
                    if (user.isIsmobile()){
                        realList.add(user);
                    }
                }

                if (realList.size() > 0) {
                    // The chosen account replaces the phone field text and the cursor moves to its
                    // end. A null selection leaves the field untouched.
                    AccountPoPuHelper.getInstance(PSDKHelper.getActivity()).setData(realList)
                            .setWidthPX(p_pop.getWidth())
                            .setCallBack(new PPopCallBack() {
                                @Override
                                public void onClick(UserInfo userInfo) {
                                    if (userInfo != null) {
                                        p_register_mobile_et.setText(userInfo.getAccount());
                                        p_register_mobile_et.setSelection(p_register_mobile_et.length());
                                    }
                                }
                            }).showPopupWindow(p_pop);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Closes the dialog first, then cancels the countdown, runs onFinish to reset the label
        // and nulls the field. Every later timer use is null-guarded.
        super.dismiss();
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
            timer = null;
        }
    }

    /**
     * A 60-second countdown ticking once per second, created before the constructor body runs.
     * onTick shows whole seconds left, so 42999 ms gives 42999 / 1000 = 42.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            p_register_mobile_again.setText(Html.fromHtml("<font color=\"#DADADA\">重新发送</font>" + "<font color=\"#549C36\">\n" + millisUntilFinished / 1000 + "</font>"));
        }

        @Override
        public void onFinish() {
            p_register_mobile_again.setEnabled(true);
            p_register_mobile_again.setText(Html.fromHtml("<font color=\"#549C36\">获取验证码</font>"));
        }
    };
}
