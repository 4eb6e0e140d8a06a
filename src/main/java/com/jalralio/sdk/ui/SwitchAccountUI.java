/*
 * Quick re-login screen for saved accounts. The user picks one from a popup of every stored
 * account, and SwitchAccountPresenter.sessionLogin retries its stored session with account, uid
 * and session id. currentUser, set by the constructor or the popup, is the account acted on. If
 * the session is rejected, sessionFailure routes to phone or password login depending on that
 * account. The "more" entry goes straight to phone login.
 */
package com.jalralio.sdk.ui;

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
import com.jalralio.sdk.presenter.SwitchAccountPresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.SwitchAccountView;

import java.util.List;

/**
 * 1.类的用途 用户切换界面
 */

public class SwitchAccountUI extends PBase<SwitchAccountView, SwitchAccountPresenter> implements View.OnClickListener, SwitchAccountView {

    private ImageView p_switch_account_drop_down;
    private Button p_switch_account_button;
    private TextView p_switch_account_more;
    private EditText p_switch_account_username_et;

    private RelativeLayout p_pop;
    /**
     * The account the login button uses. It stays null until one is preselected or picked, and
     * until then the button does nothing.
     */
    private UserInfo currentUser;

    public SwitchAccountUI() {
        // No back button is shown here, and goBack is empty.
        hideBackButton();
        List<UserInfo> list = PDBHelper.getInstance().selectAll();
        if (list != null && list.size() > 0) {
            //默认选中已保存用户中的第一条
            if (p_switch_account_username_et != null) {
                // Preselects only when the name field already exists; otherwise currentUser stays
                // null.
                currentUser = list.get(0);
                p_switch_account_username_et.setText(list.get(0).getAccount());
            }
        }
    }

    @Override
    protected SwitchAccountPresenter createPresenter() {
        return new SwitchAccountPresenter();
    }

    @Override
    protected SwitchAccountView createView() {
        return this;
    }

    @Override
    protected String getContentLayout() {
        return "p_switch_account";
    }

    @Override
    protected void goBack() {

    }

    @Override
    protected void initView() {
        p_switch_account_drop_down = thisDialog.PFindViewById("p_switch_account_drop_down");
        p_switch_account_button = thisDialog.PFindViewById("p_switch_account_button");
        p_switch_account_more = thisDialog.PFindViewById("p_switch_account_more");
        p_switch_account_username_et = thisDialog.PFindViewById("p_switch_account_username_et");
        p_pop = thisDialog.PFindViewById("p_pop");
    }

    @Override
    protected void initEvent() {
        p_switch_account_drop_down.setOnClickListener(this);
        p_switch_account_button.setOnClickListener(this);
        p_switch_account_more.setOnClickListener(this);
    }

    @Override
    public void sessionFailure() {
        //token失效或其他操作,判断用户类型,跳转到对应的登录界面
        if (currentUser != null) {
            // An account that passes checkPhoneNumber leads to the phone login screen, and any
            // other account name leads to password login. The next screen is opened before this
            // one is dismissed.
            if (PTools.checkPhoneNumber(currentUser.getAccount()))
                PSDKHelper.getInstance().mobileRegisterUI();
            else
                PSDKHelper.getInstance().loginUI();
        }else{
            PSDKHelper.getInstance().mobileRegisterUI();
        }
        dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == p_switch_account_drop_down.getId()) {
            List<UserInfo> list = PDBHelper.getInstance().selectAll();
            // Lists every saved account without filtering by type. The pick becomes currentUser
            // and fills the name field with the cursor at the end.
            AccountPoPuHelper.getInstance(PSDKHelper.getActivity()).setData(list)
                    .setWidthPX(p_pop.getWidth())
                    .setCallBack(new PPopCallBack() {
                        @Override
                        public void onClick(UserInfo userInfo) {
                            currentUser = userInfo;
                            p_switch_account_username_et.setText(userInfo.getAccount());
                            p_switch_account_username_et.setSelection(p_switch_account_username_et.length());
                            // A rotation of 360 degrees looks the same as 0, so the arrow is shown
                            // unrotated.
                            p_switch_account_drop_down.setRotation(360);
                        }
                    }).showPopupWindow(p_pop);
        } else if (id == p_switch_account_button.getId()) {
            if (currentUser != null)
                mPresenter.sessionLogin(currentUser.getAccount(), currentUser.getUid(), currentUser.getSessionid());

        } else if (id == p_switch_account_more.getId()) {
            dismiss();
            PSDKHelper.getInstance().mobileRegisterUI();
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Also hides the account popup so it does not stay on screen after the dialog closes.
        AccountPoPuHelper.getInstance(PSDKHelper.getActivity()).hidePopupWindow();
    }
}
