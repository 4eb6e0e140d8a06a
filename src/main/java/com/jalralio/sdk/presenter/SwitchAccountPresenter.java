/*
 * Logs a stored account back in by session on the switch-account screen, sending account, uid and
 * session id with an empty password. A non-null response is stored through PDBHelper, then the
 * view goes to certification, to the remind screen with "switchUI" as its return target, or to
 * success. On failure the base handler runs, and error codes below 4000 also call sessionFailure.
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
import com.jalralio.sdk.view.SwitchAccountView;

public class SwitchAccountPresenter extends PBasePresenter<SwitchAccountView> {


    public void sessionLogin(String account, String uid, String sessionId) {

        LogUtils.d("Point", "session start");
        // This path always sends an empty password.
        PRequest.login(account, "", uid, sessionId, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData userData) {

                SwitchAccountView view = getView();

                // A null body or a detached view stops here, before the database write.
                if (userData == null || view == null) return;

                PDBHelper.getInstance().instert(userData.getUserInfo());

                if (userData.getInfant() == null && !TextUtils.isEmpty(userData.getIdcard())) {
                    view.loadCertification(userData.getUserInfo());
                    return;
                }

                if (userData.isRemind()) {
                    view.loadTouristView(userData, "switchUI");
                    return;
                }
                view.loginSuccess(userData);
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
                super.onFailure(httpStatus);
                if (getView() == null) return;
                // httpStatus.getData() is read without a check, so it must be non-null on every
                // failure; codes of 4000 and above get no view call.
                if (httpStatus.getData().getErrorcode() < 4000) {
                    getView().sessionFailure();
                }
            }
        });
    }
}
