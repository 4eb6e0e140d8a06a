/*
 * Performs the welcome screen's automatic login with saved account, uid, password and session id.
 * A non-null response is stored through PDBHelper even if the view has since detached; the view
 * then gets certification or success, with no remind-screen branch. Error codes below 4000 and
 * request exceptions report autoLoginFailure, while higher codes close the view.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.view.WelcomeView;
import okhttp3.Request;

public class WelcomePresenter extends PBasePresenter<WelcomeView> {

    public void autoLogin(String account, String uid, String password, String sessionId) {
        LogUtils.d("Point", "welcome  start");
        if (getView() == null) return;
        // A null or empty password is sent as an empty string.
        PRequest.login(account, TextUtils.isEmpty(password) ? "" : password, uid, sessionId, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData userData) {
                // A null body ends silently, so the welcome screen receives no call and stays as
                // it is.
                if (userData == null) return;

                LogUtils.d("Point", "welcome success");
                PDBHelper.getInstance().instert(userData.getUserInfo());

                // The view may have detached while the request was in flight.
                WelcomeView view = getView();
                if (view == null) return;
                if (userData.getInfant() == null && !TextUtils.isEmpty(userData.getIdcard())) {
                    view.loadCertification(userData.getUserInfo());
                } else {
                    view.loginSuccess(userData);
                }
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
                super.onFailure(httpStatus);
                WelcomeView view = getView();
                if (view != null) {
                    // Codes of 4000 and above close the view instead of reporting failure.
                    if (httpStatus.getData().getErrorcode() < 4000) {
                        view.autoLoginFailure();
                    } else {
                        view.close();
                    }
                }
            }

            // Any exception raised for the OkHttp request reports autoLoginFailure whenever a view
            // is attached.
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                WelcomeView view = getView();
                if (view != null) {
                    view.autoLoginFailure();
                }
            }

            // Both hooks are overridden empty without calling super, so whatever the base callback
            // does before and after a request is skipped for this call.
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
