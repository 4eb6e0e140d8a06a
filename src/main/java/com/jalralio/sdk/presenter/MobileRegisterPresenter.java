/*
 * Drives the phone sign-in screen: sendCode asks for a verification code, mobileLogin signs in
 * with phone and code, and defaultLogin signs in with no input. Each request answers through a
 * PCallBack whose handlers fetch the view again and drop the result if none is attached. A
 * successful login stores the user info through PDBHelper, then routes the view to certification,
 * to the remind screen with "mobileUI" as its return target, or to plain success.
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
import com.jalralio.sdk.view.MobileRegisterView;

public class MobileRegisterPresenter extends PBasePresenter<MobileRegisterView> {


    /**
     * With no view attached no request is sent, so neither callback can fire; on failure the base
     * handler runs before the view is told through sendCodeFailure.
     */
    public void sendCode(String phone) {
        LogUtils.d("Point", "Send code start");
        if (getView() == null) return;

        // The code is requested with purpose "login"; the callbacks re-read the view, which may
        // have detached while the request was in flight.
        PRequest.sendCode(phone, "login", new PCallBack<Message>() {
            @Override
            public void onSuccess(Message message) {
                MobileRegisterView view = getView();
                if (view == null) return;
                view.sendCodeSuccess(message.msg);
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
                super.onFailure(httpStatus);
                MobileRegisterView view = getView();
                if (view == null) return;
                view.sendCodeFailure();
            }
        });
    }


    /**
     * account is final because the success callback copies it onto the returned data, which is
     * also marked as a mobile login before its user info is stored.
     */
    public void mobileLogin(final String account, String code) {
        LogUtils.d("Point", "Mobile login start");
        if (getView() == null) return;

        PRequest.mobileLogin(account, code, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData userData) {
                MobileRegisterView view = getView();
                if (view == null) return;

                // A null body counts as a failed login here, while defaultLogin ignores it
                // silently.
                if(userData == null){
                    view.loginFailure();
                }else{
                    userData.setIsmobile(true);
                    userData.setAccount(account);
                    PDBHelper.getInstance().instert(userData.getUserInfo());
                    // As on the other login paths, certification opens only with no play-time info
                    // and a non-empty id-card flag; then the remind prompt, else success.
                    if (userData.getInfant() == null && !TextUtils.isEmpty(userData.getIdcard())) {
                        view.loadCertification(userData.getUserInfo());
                    } else if (userData.isRemind()) {
                        view.loadTouristView(userData, "mobileUI");
                    } else {
                        LogUtils.d("Point", "Mobile login success");
                        view.loginSuccess(userData);
                    }
                }
            }
        });
    }

    /**
     * Unlike the other two methods, the request is sent even with no view attached; the view is
     * checked only in the callback, and failures get only the base PCallBack handling.
     */
    public void defaultLogin() {
        LogUtils.d("Point", "Default login start");
        PRequest.defaultLogin(new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData userData) {

                MobileRegisterView view = getView();

                // A null body or a missing view ends the callback before anything is stored.
                if (userData == null || view == null) return;

                PDBHelper.getInstance().instert(userData.getUserInfo());

                if(userData.getInfant() == null && !TextUtils.isEmpty(userData.getIdcard())){
                    view.loadCertification(userData.getUserInfo());
                    return;
                }

                if (userData.isRemind()) {
                    LogUtils.d("Point", "Default login success");
                    view.loadTouristView(userData, "mobileUI");
                    return;
                }
                view.loginSuccess(userData);
            }
        });
    }

}
