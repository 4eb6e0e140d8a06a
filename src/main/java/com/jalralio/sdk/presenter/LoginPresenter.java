/*
 * Performs password login for a LoginView and picks the next screen from the server's answer.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.LoginView;

/**
 * @ClassName LoginPresenter
 */

public class LoginPresenter extends PBasePresenter<LoginView> {

    public void login(final String account, final String passwd) {
        final LoginView loginView = getView();
        if (loginView == null) {
            return;
        }
        // Empty fields only raise a toast, and the view gets no callback.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(passwd)) {
            PTools.showToast(PSDKHelper.getActivity(), "账号或密码不能为空");
            return;
        }
        LogUtils.d("Point", "Login start");
        // uid and session go out blank because this path identifies the user by account and
        // password alone.
        PRequest.login(account, passwd, "", "", new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData serverData) {
                if (serverData != null) {
                    LogUtils.d("Point", "Login success");
                    LoginView loginView = getView();
                    // The user is saved before the view check, so the login is stored locally even
                    // when the view has detached.
                    PDBHelper.getInstance().instert(serverData.getUserInfo());
                    if (loginView == null) {
                        return;
                    }
                    // Order matters: the certification check comes before the reminder, so a user
                    // who needs certification never sees the tourist view. With infant data or an
                    // empty idcard, isRemind chooses loadTouristView tagged loginUI over plain
                    // loginSuccess.
                    if (serverData.getInfant() == null && !TextUtils.isEmpty(serverData.getIdcard())) {
                        loginView.loadCertification(serverData.getUserInfo());
                    } else {
                        if (serverData.isRemind()) {
                            loginView.loadTouristView(serverData, "loginUI");
                        } else {
                            loginView.loginSuccess(serverData);
                        }
                    }
                }
            }
        });
    }
}
