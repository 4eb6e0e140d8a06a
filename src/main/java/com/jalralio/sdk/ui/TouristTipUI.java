/*
 * Dialog on layout p_tourist_tip that lets the holder of the given ServerData either bind a mobile
 * number or carry on with that data as the login. The constructor stores the user and a backView
 * key. initView looks up the three views and initEvent routes their clicks to onClick. goBack
 * reads the stored key to reopen the screen the dialog was reached from, and the same key is
 * passed on to bindingMobileUI.
 */
package com.jalralio.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.presenter.TouristTipPresenter;
import com.jalralio.sdk.view.TouristTipView;

public class TouristTipUI extends PBase<TouristTipView,TouristTipPresenter> implements View.OnClickListener,TouristTipView {

    /**
     * Passed to bindingMobileUI and to loginSuccess; when null, the continue link does nothing.
     */
    private ServerData user;
    /**
     * Only "loginUI", "switchUI" and "mobileUI" are matched in goBack; any other value, null
     * included, just closes the dialog.
     */
    private String backView;
    private TextView p_tip_tv;
    private Button p_tips_button;
    private TextView p_tips_continue;

    @Override
    protected TouristTipPresenter createPresenter() {
        return new TouristTipPresenter();
    }
    @Override
    protected void initView() {
        p_tip_tv = thisDialog.PFindViewById("p_tip_tv");
        p_tips_button = thisDialog.PFindViewById("p_tips_button");
        p_tips_continue = thisDialog.PFindViewById("p_tips_continue");
    }

    @Override
    protected void initEvent() {
        p_tip_tv.setOnClickListener(this);
        p_tips_button.setOnClickListener(this);
        p_tips_continue.setOnClickListener(this);
    }

    @Override
    protected void goBack() {
        // Closes this dialog before opening the earlier screen; the literal-first equals calls
        // below also hold for a null key.
        dismiss();
        if ("loginUI".equals(backView)) {
            PSDKHelper.getInstance().loginUI();
        } else if ("switchUI".equals(backView)) {
            PSDKHelper.getInstance().switchAccountUI();
        } else if("mobileUI".equals(backView)){
            PSDKHelper.getInstance().mobileRegisterUI();
        }
    }

    public TouristTipUI(ServerData userdata , String back){
        user = userdata;
        backView = back;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == p_tip_tv.getId()){

        }else if (id == p_tips_button.getId()){
            // The dialog closes first, then the binding screen gets the same user and back key.
            dismiss();
            PSDKHelper.getInstance().bindingMobileUI(user,backView);
        }else if (id == p_tips_continue.getId()){
            // With no user data the click leaves the dialog open.
            if(user != null)
                loginSuccess(user);
        }
    }


    @Override
    protected TouristTipView createView() {
        return this;
    }

    @Override
    protected String getContentLayout() {
        return "p_tourist_tip";
    }

}
