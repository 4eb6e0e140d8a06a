/*
 * Dialog that binds a phone number to an account. The bind button sends account, password, phone
 * and code once none is empty, and requesting a code starts a 60-second countdown on the resend
 * label, which stays disabled until the timer finishes or the send fails. Accounts come from
 * stored UserInfo records, the first one initially and others through a popup; records whose
 * istemp is "3" get their stored password filled in and both fields locked. backView decides where
 * back goes and whether the account picker is hidden.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.callback.PPopCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.custom.AccountPoPuHelper;
import com.jalralio.sdk.model.Message;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.presenter.BindingMobilePresenter;
import com.jalralio.sdk.utils.PAlertManager;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.BindingMobileView;

import java.util.List;

public class BindingMobileUI extends PBase<BindingMobileView, BindingMobilePresenter> implements View.OnClickListener, BindingMobileView {

    private RelativeLayout p_pop, p_binding_rl;
    private EditText p_binding_mobile_number, p_binding_pwd_et;
    private ImageView p_binding_eye, p_binding_drop_down;
    private TextView p_binding_again;
    private EditText p_binding_code_et,p_binding_username_et;
    private Button p_binding_button;

    /**
     * Name of the screen that opened this dialog, compared with "payUI", "switchUI", "loginUI",
     * "mobileUI" and "bindingUI".
     */
    private String backView;

    /**
     * Login result handed back to the tourist tip screen when going back.
     */
    private ServerData user;
    /**
     * Stored record shown in the account fields: the first from the database at first, then
     * whatever the popup picks.
     */
    private UserInfo currentUser;


    /**
     * PBase's constructor has already found the views, so a stored account fills and locks them
     * here.
     */
    public BindingMobileUI(ServerData user, String backView) {
        this.user = user;
        this.backView = backView;
        List<UserInfo> userInfoList = PDBHelper.getInstance().selectAll();
        // Prefill uses only the first stored record, and only when the username view exists.
        if(userInfoList != null && userInfoList.size() > 0 && p_binding_username_et != null){
            currentUser = userInfoList.get(0);
            if("3".equals(currentUser.getIstemp())){
                p_binding_eye.setVisibility(View.INVISIBLE);
                p_binding_pwd_et.setText(currentUser.getPassword());
                p_binding_pwd_et.setEnabled(false);
                p_binding_username_et.setEnabled(false);
            }
            // For these four return targets the picker is hidden and the account locked; other
            // values, such as "bindingUI", leave both usable.
            if("payUI".equals(backView) || "switchUI".equals(backView) || "loginUI".equals(backView) || "mobileUI".equals(backView)){
                p_binding_drop_down.setVisibility(View.INVISIBLE);
                p_binding_username_et.setEnabled(false);
            }
            p_binding_username_et.setText(currentUser.getAccount());
        }
    }

    @Override
    public BindingMobilePresenter createPresenter() {
        return new BindingMobilePresenter();
    }

    @Override
    public void initView() {
        p_binding_mobile_number = thisDialog.PFindViewById("p_binding_mobile_number");
        p_binding_eye = thisDialog.PFindViewById("p_binding_eye");
        p_binding_pwd_et = thisDialog.PFindViewById("p_binding_pwd_et");
        p_binding_again = thisDialog.PFindViewById("p_binding_again");
        p_binding_code_et = thisDialog.PFindViewById("p_binding_code_et");
        p_binding_button = thisDialog.PFindViewById("p_binding_button");
        p_binding_drop_down = thisDialog.PFindViewById("p_binding_drop_down");
        p_binding_username_et = thisDialog.PFindViewById("p_binding_username_et");
        p_binding_rl = thisDialog.PFindViewById("p_binding_rl");
        p_pop = thisDialog.PFindViewById("p_pop");
    }

    @Override
    public void initEvent() {
        p_binding_eye.setOnClickListener(this);
        p_binding_again.setOnClickListener(this);
        p_binding_button.setOnClickListener(this);
        p_binding_drop_down.setOnClickListener(this);
    }

    @Override
    public String getContentLayout() {
        return "p_binding_mobile";
    }


    @Override
    protected void goBack() {
        // Back from switch, login or mobile screens reopens the tourist tip with the same user and
        // backView; "bindingUI" goes to login, and any other value does nothing.
        if ("switchUI".equals(backView) || "loginUI".equals(backView) || "mobileUI".equals(backView)) {
            PSDKHelper.getInstance().touristTipUI(user, backView);
        } else if ("bindingUI".equals(backView)) {
            PSDKHelper.getInstance().loginUI();
        }
    }

    @Override
    public void bindSuccess(String uid) {
    }

    @Override
    public BindingMobileView createView() {
        return this;
    }

    /**
     * Counts 60000 ms down in 1000 ms ticks; onFinish re-enables the resend label and restores its
     * get-code text.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the seconds, so 59999 ms left shows 59.
            p_binding_again.setText(Html.fromHtml("<font color=\"#DADADA\">重新发送</font><font color=\"#549C36\">\n" + (millisUntilFinished / 1000) + "</font>"));
        }

        @Override
        public void onFinish() {
            p_binding_again.setEnabled(true);
            p_binding_again.setText(Html.fromHtml("<font color=\"#549C36\">获取验证码</font>"));
        }
    };

    @Override
    public void sendCodeSuccess(Message message) {
        PTools.showToast(PSDKHelper.getActivity(), message.msg);
        // A non-empty bind text is also shown in an OK alert after the toast.
        if (!TextUtils.isEmpty(message.bind)) {
            PAlertManager.showMessageOK(PSDKHelper.getActivity(), message.bind, null);
        }
    }

    @Override
    public void sendCodeFailure() {
        if(timer != null){
            // cancel alone does not run onFinish, so it is called by hand to re-enable the label
            // for an immediate retry.
            timer.cancel();
            timer.onFinish();
        }
    }


    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == p_binding_button.getId()){
            String mobile = p_binding_mobile_number.getText().toString().trim();
            String username = p_binding_username_et.getText().toString().trim();
            String password = p_binding_pwd_et.getText().toString().trim();
            String code   = p_binding_code_et.getText().toString().trim();
            // All four trimmed values are required; otherwise a toast is shown and no request is
            // made.
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                PTools.showToast(PSDKHelper.getActivity(), "账号,密码,手机号,验证码不能为空");
                return;
            }
            mPresenter.binding(username, password, mobile, code);
        } else if (clickId == p_binding_eye.getId()){
            if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == p_binding_pwd_et.getInputType()) {
                p_binding_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT);
                p_binding_eye.setBackgroundResource(PTools.getResId(PSDKHelper.getActivity(), "drawable", "p_eye_on"));
            } else {
                p_binding_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                p_binding_eye.setBackgroundResource(PTools.getResId(PSDKHelper.getActivity(), "drawable", "p_eye_off"));
            }
            p_binding_pwd_et.setSelection(p_binding_pwd_et.length());
        } else if (clickId == p_binding_again.getId()){

            String mobile = p_binding_mobile_number.getText().toString().trim();

            // timer is null after dismiss, which also blocks resending; the number must pass
            // PTools.checkPhoneNumber.
            if (timer == null || !PTools.checkPhoneNumber(mobile)) {
                PTools.showToast(PSDKHelper.getActivity(), "请输入正确的手机号");
                return;
            }
            // The countdown starts and the label is disabled before the request, so a second tap
            // cannot send another code while it runs.
            timer.start();
            p_binding_again.setEnabled(false);
            mPresenter.sendCode(mobile);

        } else if (clickId == p_binding_drop_down.getId()){
            // Records are re-read on every open, and the popup is sized to p_pop's current width.
            List<UserInfo> list = PDBHelper.getInstance().selectAll();
            AccountPoPuHelper.getInstance(PSDKHelper.getActivity())
                    .setData(list)
                    .setWidthPX(p_pop.getWidth())
                    .setCallBack(new PPopCallBack() {
                        @Override
                        public void onClick(UserInfo userInfo) {
                            currentUser = userInfo;
                            // A "3" record restores the locked state; any other record clears the
                            // password and unlocks both fields.
                            if("3".equals(currentUser.getIstemp())){
                                p_binding_eye.setVisibility(View.INVISIBLE);
                                p_binding_pwd_et.setText(currentUser.getPassword());
                                p_binding_pwd_et.setEnabled(false);
                                p_binding_username_et.setEnabled(false);
                            }else{
                                p_binding_eye.setVisibility(View.VISIBLE);
                                p_binding_pwd_et.setText(null);
                                p_binding_pwd_et.setEnabled(true);
                                p_binding_username_et.setEnabled(true);
                            }
                            p_binding_drop_down.setRotation(360);
                            p_binding_username_et.setText(userInfo.getAccount());
                            p_binding_username_et.setSelection(p_binding_username_et.length());
                        }
                    })
                    .showPopupWindow(p_pop);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The timer is cancelled, its label reset, then set to null so later sendCodeFailure calls
        // and resend taps skip it; the account popup is hidden as well.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
            timer = null;
        }
        AccountPoPuHelper.getInstance(PSDKHelper.getActivity()).hidePopupWindow();
    }
}
