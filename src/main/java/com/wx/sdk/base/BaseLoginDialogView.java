/*
 * Base for SDK login dialogs: it builds the dialog from the current SDK activity, wires an MVP
 * presenter to a view supplied by the subclass, and turns presenter outcomes into calls on the SDK
 * login listener. The constructor inflates the layout named by getDialogName, then creates and
 * attaches the presenter and view, then runs initViews and initData, in that order. Dismissing
 * detaches the presenter and drops the dialog reference, so an instance cannot be shown again
 * afterwards. Login success notifies the listener and hands the user entity to SdkManager.
 */
package com.wx.sdk.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;

public abstract class BaseLoginDialogView<V extends BaseView, P extends BasePresenter<V>> implements BaseView {


    /**
     * attachView runs only if both createPresenter and createView return non-null.
     */
    private V view;

    protected P presenter;

    protected PBaseDialog dialog = null;

    private LinearLayout titleLayout;

    /**
     * The abstract hooks run from this constructor before a subclass's own field initializers, so
     * they must not depend on such fields.
     */
    public BaseLoginDialogView() {
        // With no current activity the dialog and title bar stay null and later dialog calls do
        // nothing, but the presenter and init hooks still run.
        if (dialog == null && SdkManager.getActivity() != null) {
            dialog = PTools.getThisDialog(SdkManager.getActivity(), getDialogName(), "p_dialog");
            titleLayout = (LinearLayout) dialog.findView("p_title_ll");
            if (titleLayout != null) {
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        // The dialog is closed and its presenter released before the subclass
                        // handles the tap.
                        onTitleClick();
                    }
                });
            }
            ImageView logo = (ImageView) dialog.findView("p_logo_l");
            if (logo != null) {
                // long-pressing the logo shows the SDK version
                logo.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            PTools.showToast(SdkManager.getActivity(), "6.1.5");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning false leaves the long press unconsumed, so a normal click may
                        // still follow.
                        return false;
                    }
                });
            }
        }
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (view == null) {
            view = createView();
        }
        if (presenter != null && view != null) {
            presenter.attachView(view);
        }
        initViews();
        initData();
    }

    protected abstract P createPresenter();

    protected abstract V createView();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract String getDialogName();

    protected abstract void onTitleClick();

    private void releasePresenter() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    public void showDialog() {
        if (dialog != null && SdkManager.getActivity() != null) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        try {

            // The presenter is released even when the dialog cannot be dismissed, and any
            // exception from dismissal is swallowed.
            releasePresenter();
            if (dialog != null && SdkManager.getActivity() != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {

        }
    }

    protected void hideTitle() {
        if(titleLayout != null) {
            // INVISIBLE keeps the title's space in the layout.
            titleLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void authenticate(final UserInfo userInfo) {
        // The outcome arrives later through this callback, while the dialog is dismissed right
        // away below.
        SdkManager.getInstance().showAuthentication(userInfo.getUid(), userInfo.getIdcard(), new PAuthenticationCallListener() {
            @Override
            public void onAuthenticationSucceed(String result) {
                PLoginListener loginListener = SdkManager.getLoginListener();
                if (loginListener != null && userInfo != null) {
                    loginListener.onLoginSuccess(userInfo.getUserEntity());
                }
            }

            @Override
            public void onAuthenticationCancel() {
                // Cancelling the identity check reports the same successful login as completing
                // it.
                PLoginListener loginListener = SdkManager.getLoginListener();
                if (loginListener != null && userInfo != null) {
                    loginListener.onLoginSuccess(userInfo.getUserEntity());
                }
            }
        });
        dismissDialog();
    }

    @Override
    public void showMessage(final String message) {
        if(SdkManager.getActivity() != null && !TextUtils.isEmpty(message)) {
            PAlertManager.showMessageOK(SdkManager.getActivity(), message, null);
        }
    }

    @Override
    public void onLoginData(ServerData data) {
        PLoginListener loginListener = SdkManager.getLoginListener();
        if (loginListener != null) {
            // The listener hears of success before the dialog closes and before SdkManager records
            // the user and infant data.
            loginListener.onLoginSuccess(data.getUserEntity());
        }
        dismissDialog();
        SdkManager.getInstance().handleLoginUser(data.getUserEntity(), false);
        SdkManager.getInstance().setInfant(data.getInfant());
        if(data.getInfant() != null) {
            // Shown only when infant data exists and its notice text is non-empty.
            showMessage(data.getInfant().getNotice());
        }
    }

    @Override
    public void onLoginFailure(ServerData data, String errorMsg) {
        dismissDialog();
        SdkManager.getInstance().handleLoginFailure(data, errorMsg);
    }
}
