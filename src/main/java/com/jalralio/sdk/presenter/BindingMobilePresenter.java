/*
 * Drives phone binding for a BindingMobileView: it sends a verification code, then binds either by
 * account and password or by uid and session. Both binding paths rewrite the returned user as a
 * mobile user and save it before touching the view. They differ in what the view is told
 * afterwards.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.Message;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.view.BindingMobileView;

/**
 * @ClassName BindingMobilePresenter
 */

public class BindingMobilePresenter extends PBasePresenter<BindingMobileView> {
    public void sendCode(String mobile) {
        LogUtils.d("Point", "Send code start");
        final BindingMobileView bindingMobileView = getView();
        if (bindingMobileView == null) {
            return;
        }
        // A null message produces no view callback at all, neither success nor failure.
        PRequest.sendCode(mobile, "fbind", new PCallBack<Message>() {
            @Override
            public void onSuccess(Message message) {
                BindingMobileView view = getView();
                if (message != null && view != null) {
                    LogUtils.d("Point", "Send code success");
                    view.sendCodeSuccess(message);
                }
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
                super.onFailure(httpStatus);
                BindingMobileView view = getView();
                if (view != null) {
                    view.sendCodeFailure();
                }
            }
        });
    }

    public void binding(final String account, String password, final String mobile, String code) {
        LogUtils.d("Point", "Bindings start");
        final BindingMobileView bindingMobileView = getView();
        if (bindingMobileView == null) {
            return;
        }
        // Account and password fill the request while uid and session stay blank, which is the
        // reverse of bindingRebate.
        PRequest.binding(account, password, "", "", mobile, code, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData serverData) {
                if (serverData != null) {
                    LogUtils.d("Point", "Binding success");
                    // The saved record's account becomes the bound phone number and the record is
                    // flagged as a mobile user, so later reads of it see the phone number as the
                    // account.
                    serverData.setAccount(mobile);
                    serverData.setIsmobile(true);
                    PDBHelper.getInstance().instert(serverData.getUserInfo());
                    BindingMobileView view = getView();
                    if (view == null) {
                        return;
                    }
                    // Certification is shown only when the response has no infant data and does
                    // have an idcard. LoginPresenter applies the same rule, while registration
                    // checks idcard alone.
                    if (serverData.getInfant() == null && !TextUtils.isEmpty(serverData.getIdcard())) {
                        view.loadCertification(serverData.getUserInfo());
                    } else {
                        view.loginSuccess(serverData);
                    }
                }
            }
        });
    }

    public void bindingRebate(String uid, String session, final String mobile, String code) {
        LogUtils.d("Point", "Bindings start");
        final BindingMobileView bindingMobileView = getView();
        if (bindingMobileView == null) {
            return;
        }
        // uid and session identify the user here, and account and password are blank. Success
        // reports only bindSuccess with the returned uid, with no certification branch.
        PRequest.binding("", "", uid, session, mobile, code, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData serverData) {
                if (serverData != null) {
                    LogUtils.d("Point", "Binding success");
                    serverData.setAccount(mobile);
                    serverData.setIsmobile(true);
                    PDBHelper.getInstance().instert(serverData.getUserInfo());
                    BindingMobileView view = getView();
                    if (view != null) {
                        view.bindSuccess(serverData.getUid());
                    }
                }
            }
        });
    }
}
