/*
 * Top-anchored welcome dialog shown after a login, in one of two modes chosen by isAutoLogin. In
 * auto mode the constructor starts a spinning circle and a Timer that, two seconds later, has the
 * WelcomePresenter run autoLogin on the UI thread. The outcome arrives through the WelcomeView
 * callbacks loginSuccess and autoLoginFailure. In manual mode the greeting shows at once and show
 * closes the dialog after two seconds. The switch link cancels the pending timer and restarts the
 * official login, and dismiss cancels the timer and both animations so nothing runs after the
 * dialog closes.
 */
package com.jalralio.sdk.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.callback.PLoginListener;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.model.UserEntity;
import com.jalralio.sdk.presenter.WelcomePresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.WelcomeView;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeUI extends PBase<WelcomeView,WelcomePresenter> implements View.OnClickListener,WelcomeView{

    private TextView p_welcome_account;
    private TextView p_welcome_switch;
    private LinearLayout p_welcome_loading;
    private RelativeLayout p_welcome_display;
    private TextView p_welcome_greet;
    /**
     * Created only in auto mode; onClick and dismiss cancel it and set it to null.
     */
    private Timer timer = null;//登录timer
    /**
     * Masked form used in on-screen text, while account keeps the full value for the checks in
     * autoLoginFailure.
     */
    private String shownAccount = "";
    private String account = "";
    private ImageView p_welcome_circle;
    private boolean isAuto = false;
    private RotateAnimation rotateAnimation;
    private AlphaAnimation appearAnimation;


    //isAuto为true是自动登录，为false是手动登录后的欢迎弹窗

    public WelcomeUI(final UserEntity user, boolean isAutoLogin) {
        isAuto = isAutoLogin;
        shownAccount = user.getAccount();
        account = user.getAccount();
        try {
            // Example: an address accepted by checkMailBox shows only the part before "@"; an
            // 11-character account such as "abcdefghijk" shows as "abc****hijk"; shorter accounts
            // show unchanged.
            if(PTools.checkMailBox(user.getAccount())){
                shownAccount = user.getAccount().split("@")[0];
            }else if(user.getAccount().length() >= 11){
                shownAccount = user.getAccount().substring(0,3)+"****"+user.getAccount().substring(user.getAccount().length()-4);
            }
        }catch (Exception e){
            // Any failure while masking falls back to showing the full account.
            shownAccount = user.getAccount();
            e.printStackTrace();
        }

        if (isAuto) { //自动登录
            // Spins around the view's own centre, one turn per second, repeated 1000 times.
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);//设置动画持续时间
            rotateAnimation.setRepeatCount(1000);
            // The views used here come from initView and must already be set when the constructor
            // body runs.
            p_welcome_circle.startAnimation(rotateAnimation);
            p_welcome_loading.setVisibility(View.VISIBLE);
            p_welcome_account.setText(shownAccount + " 登录中...");
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // If no activity is available when the timer fires, nothing happens and the
                    // dialog stays on the loading state.
                    if(PSDKHelper.getActivity() != null){
                        PSDKHelper.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The switch link is disabled once the auto login request starts,
                                // so it can no longer interrupt it.
                                p_welcome_switch.setEnabled(false);
                                p_welcome_switch.setVisibility(View.INVISIBLE);
                                if(mPresenter != null){
                                    // Without a presenter the login screen opens instead of the
                                    // auto login.
                                    mPresenter.autoLogin(user.getAccount(),user.getUid(),user.getPassword(),user.getSessionid());
                                }else {
                                    PSDKHelper.getInstance().loginUI();
                                }
                            }
                        });
                    }
                }
            }, 2000);
        }else{
            p_welcome_display.setVisibility(View.VISIBLE);
            p_welcome_greet.setText(shownAccount +",欢迎您进入游戏!");
        }
    }

    @Override
    protected WelcomePresenter createPresenter() {
        return new WelcomePresenter();
    }

    @Override
    protected void initView() {
        thisDialog.getWindow().setWindowAnimations(PTools.getResId(PSDKHelper.getActivity(),"style", "p_auto_anim"));
        thisDialog.getWindow().setGravity(Gravity.TOP);
        p_welcome_account = thisDialog.PFindViewById("p_welcome_account");
        p_welcome_switch = thisDialog.PFindViewById("p_welcome_switch");
        p_welcome_loading = thisDialog.PFindViewById("p_welcome_loading");
        p_welcome_display = thisDialog.PFindViewById("p_welcome_display");
        p_welcome_greet = thisDialog.PFindViewById("p_welcome_greet");
        p_welcome_circle = thisDialog.PFindViewById("p_welcome_circle");
    }

    @Override
    protected void initEvent() {
        p_welcome_switch.setOnClickListener(this);
    }

    @Override
    protected void goBack() {

    }

    @Override
    public void onClick(View v) {
        // Cancelling first stops an auto login still waiting on the timer from running after the
        // switch.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        PSDKHelper.getInstance().logout();
        PSDKHelper.getInstance().officialLogin();
        dismiss();
    }

    @Override
    public void loginSuccess(ServerData user) {
        //关闭loading层，在显示加载成功效果
        //执行alpha 从0-1的动画,渐显
        appearAnimation = new AlphaAnimation(0f,1f);
        // The greeting fades in over 800 ms as the loading row is hidden.
        appearAnimation.setDuration(800);
        p_welcome_loading.setVisibility(View.GONE);
        p_welcome_display.setVisibility(View.VISIBLE);
        p_welcome_display.startAnimation(appearAnimation);
        p_welcome_greet.setText(shownAccount +",欢迎您进入游戏!");
        if (isAuto) { //自动登录
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 1000);
        }
        // The game's listener receives the UserEntity from the server data; when none is
        // registered, the login is not reported.
        PLoginListener loginListener = PSDKHelper.getLoginListener();
        if(loginListener != null){
            loginListener.onLoginSuccess(user.getUserEntity());
        }
        // An automatic login closes after the greeting above has shown for a second.
        if (!isAuto) dismiss();
        PSDKHelper.getInstance().startTimer(user.getInfant());

    }

    @Override
    public void autoLoginFailure() {
        // Empty account or one accepted by checkPhoneNumber leads to mobile registration, any
        // other account to the login screen; the dialog closes in every case.
        if (TextUtils.isEmpty(account)) {  //没有账号跳转手机注册
            PSDKHelper.getInstance().mobileRegisterUI();
        }else {
            if (PTools.checkPhoneNumber(account)) {
                PSDKHelper.getInstance().mobileRegisterUI();
            } else
                PSDKHelper.getInstance().loginUI();
        }
        dismiss();
    }
    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Each field is set to null after cancelling, so a second dismiss finds nothing left to
        // cancel.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (rotateAnimation != null){
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
        if(appearAnimation != null){
            appearAnimation.cancel();
            appearAnimation = null;
        }
    }

    @Override
    public void show() {
        super.show();
        // A manual greeting closes itself two seconds after showing; in auto mode the dialog is
        // closed by loginSuccess or autoLoginFailure instead.
        if(!isAuto){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 2000);
        }
    }

    @Override
    protected WelcomeView createView() {
        return this;
    }

    @Override
    protected String getContentLayout() {
        return "p_welcome_main";
    }

}
