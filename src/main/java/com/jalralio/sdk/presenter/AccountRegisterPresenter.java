/*
 * Validates a new account and password, posts the registration through PRequest and routes the
 * server's answer to the bound AccountRegisterView; it also fetches guest credentials for that
 * view. The view is looked up again inside every callback because it may have detached while the
 * request was in flight, and each callback stops quietly when it has.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.GuestStatus;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.AccountRegisterView;

/**
 * @ClassName AccountRegisterPresenter
 */

public class AccountRegisterPresenter extends PBasePresenter<AccountRegisterView> {

    /**
     * 账号注册
     */
    public void accountRegister(final String account, final String passwd) {
        final AccountRegisterView accountRegisterView = getView();
        if (accountRegisterView == null) {
            return;
        }
        // Checks run in order and stop at the first failure: empty fields go to the view's
        // registerFailure, while length errors only raise a toast. For example, a 4-character
        // account is rejected with a toast and no view callback, and so is a 31-character
        // password.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(passwd)) {
            getView().registerFailure("账号或密码不能为空");
            return;
        }
        if (account.length() < 5 || account.length() > 60) {
            PTools.showToast(PSDKHelper.getActivity(), "账号长度不能小于5位,大于60位");
            return;
        }
        if (passwd.length() < 6 || passwd.length() > 30) {
            PTools.showToast(PSDKHelper.getActivity(), "密码长度不能小于6位,大于30位");
            return;
        }
        LogUtils.d("Point", "Registration begins");
        PRequest.registByAccount(account, passwd, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData serverData) {
                if (serverData != null) {
                    LogUtils.d("Point", "Registration success");
                    // The user is saved locally before the view check, so a successful
                    // registration is stored even if the screen has gone.
                    PDBHelper.getInstance().instert(serverData.getUserInfo());
                    AccountRegisterView accountRegisterView = getView();
                    if (accountRegisterView == null) {
                        return;
                    }
                    // An empty idcard leads straight to login success plus screenShotUI, which
                    // receives the account echoed by the server and the password typed here.
                    // Otherwise the certification screen is loaded with the user info.
                    if (TextUtils.isEmpty(serverData.getIdcard())) {
                        accountRegisterView.loginSuccess(serverData);
                        PSDKHelper.getInstance().screenShotUI(serverData.getAccount(), passwd, false);
                    } else {
                        accountRegisterView.loadCertification(serverData.getUserInfo());
                    }
                }
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
                super.onFailure(httpStatus);
                AccountRegisterView accountRegisterView = getView();
                if (accountRegisterView == null) {
                    return;
                }
                // The view receives an empty message, after the base class's onFailure handling
                // has run.
                accountRegisterView.registerFailure("");
            }
        });
    }

    public void getGuestInfo() {
        if (getView() == null) {
            return;
        }
        // Only success is overridden, so failures are left to PCallBack's default onFailure.
        PRequest.getGuestInfo(new PCallBack<GuestStatus>() {
            @Override
            public void onSuccess(GuestStatus guestStatus) {
                if (guestStatus == null) {
                    return;
                }
                AccountRegisterView accountRegisterView = getView();
                if (accountRegisterView == null) {
                    return;
                }
                accountRegisterView.guestSuccess(guestStatus.getAccount(), guestStatus.getPassword());
            }
        });
    }

}
