/*
 * Base for SDK screens shown in a PBaseDialog, each wired to a presenter in MVP style. The
 * constructor builds the dialog from the layout named by getContentLayout, but only while
 * PSDKHelper holds an activity. It then creates the presenter and view, attaches them, and calls
 * initView and initEvent in that order. dismiss detaches the presenter and closes the dialog. Each
 * PBaseView outcome method closes this screen and passes the result on to PSDKHelper or the game's
 * login listener.
 */
package com.jalralio.sdk.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalralio.sdk.common.PConstant;
import com.jalralio.sdk.callback.PAuthenticationCallListener;
import com.jalralio.sdk.callback.PLoginListener;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.utils.PTools;

/**
 * 简单封装的界面基类,基于PBaseDialog显示
 */
public abstract class PBase<V extends PBaseView, P extends PBasePresenter<V>> implements PBaseView {
    protected static final String TAG = "play800";

    /**
     * 构造界面布局
     *
     * @return 布局资源名
     */
    protected abstract String getContentLayout();

    /**
     * 用于初始化控件
     */
    protected abstract void initView();

    /**
     * 用于初始化响应事件
     */
    protected abstract void initEvent();

    /**
     * 返回功能,点击标题栏关闭dialog后调用
     */
    protected abstract void goBack();

    /**
     * 创建Presenter
     */
    protected abstract P createPresenter();

    /**
     * 创建View,返回的View必须是实现了PBaseView的实体类
     */
    protected abstract V createView();

    /**
     * The view attached to mPresenter, set once in the constructor from createView.
     */
    private V mView;
    protected P mPresenter;

    /**
     * Null when no activity was available at construction, and again after dismiss. show and
     * dismiss both check it, so a dismissed instance cannot be shown again.
     */
    protected PBaseDialog thisDialog = null;

    public PBase() {
        if (thisDialog == null && PSDKHelper.getActivity() != null) {
            thisDialog = PTools.getThisDialog(PSDKHelper.getActivity(), getContentLayout(), "p_dialog");
            // Looked up before the abstract hooks run, so hideBackButton works from initView or
            // initEvent.
            p_title_ll = thisDialog.PFindViewById("p_title_ll");

            if (p_title_ll != null) {
                p_title_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss runs before goBack, so this screen is already closed and
                        // detached when the subclass's back handling runs.
                        dismiss();
                        goBack();
                    }
                });
            }

            ImageView p_logo_l = thisDialog.PFindViewById("p_logo_l");
            if (p_logo_l != null) {
                p_logo_l.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            // Long-pressing the logo shows the SDK version constant as a toast.
                            // Returning false leaves the long press unconsumed.
                            PTools.showToast(PSDKHelper.getActivity(), PConstant.VERSION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
            }
        }

        if (mPresenter == null) {
            mPresenter = createPresenter();
        }

        if (mView == null) {
            mView = createView();
        }

        // Attachment is skipped if either factory returns null.
        if (mPresenter != null && mView != null) {
            mPresenter.attachView(mView);
        }

        // These abstract hooks run inside this constructor, before any subclass field initializers
        // or constructor body, so they must not rely on subclass fields being set yet.
        initView();//调用初始化控件
        initEvent();//调用初始化事件
    }

    private void onPresenterDestroy() {
        // Detaching and nulling the presenter makes repeated dismiss calls harmless for the
        // presenter.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }


    public void show() {
        if (thisDialog != null && PSDKHelper.getActivity() != null) {
            thisDialog.show();
        }
    }

    public void dismiss() {
        try {
            onPresenterDestroy();
            // The dialog is closed only while PSDKHelper still has an activity; otherwise the
            // reference is kept.
            if (thisDialog != null && PSDKHelper.getActivity() != null) {
                thisDialog.dismiss();
                thisDialog = null;
            }
        } catch (Exception e) {

        }
    }

    private LinearLayout p_title_ll;

    protected void hideBackButton() {
        // INVISIBLE rather than GONE keeps the title bar's space in the layout, and an invisible
        // view takes no clicks.
        if (p_title_ll != null)
            p_title_ll.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadCertification(final UserInfo userInfo) {
        // Starts real-name verification with the user's uid and ID card. Both success and cancel
        // report a login success with the same user entity, so cancelling does not block login.
        PSDKHelper.getInstance().certification(userInfo.getUid(), userInfo.getIdcard(), new PAuthenticationCallListener() {

            @Override
            public void onAuthenticationSucceed(String message) {
                PLoginListener mLoginListener = PSDKHelper.getLoginListener();
                if (mLoginListener != null && userInfo != null) {
                    mLoginListener.onLoginSuccess(userInfo.getUserEntity());
                }
            }

            @Override
            public void onAuthenticationCancel() {
                PLoginListener mLoginListener = PSDKHelper.getLoginListener();
                if (mLoginListener != null && userInfo != null) {
                    mLoginListener.onLoginSuccess(userInfo.getUserEntity());
                }
            }
        });
        // The dialog closes right after the request is issued, without waiting for either
        // callback.
        dismiss();
    }

    @Override
    public void loginSuccess(ServerData serverData) {
        // The game listener is told first. Then the dialog closes, the welcome UI is shown with
        // false as its second argument, and a timer starts from the server data's infant value.
        PLoginListener mLoginListener = PSDKHelper.getLoginListener();
        if (mLoginListener != null) {
            mLoginListener.onLoginSuccess(serverData.getUserEntity());
        }
        dismiss();
        PSDKHelper.getInstance().welcomeUI(serverData.getUserEntity(), false);
        PSDKHelper.getInstance().startTimer(serverData.getInfant());
    }

    /**
     * 静默登录成功,弹出游客提示页面
     * serverData 服务器返回的数据
     */
    @Override
    public void loadTouristView(ServerData serverData, String fromClass) {
        // Closes this screen before PSDKHelper shows the tourist tip, passing fromClass through
        // unchanged.
        dismiss();
        PSDKHelper.getInstance().touristTipUI(serverData, fromClass);
    }
}
