/*
 * Handles the second step of password recovery: sending a find code to a phone, then resetting the
 * password with that code. Both calls report to a FindPassWordMoreView that is fetched again
 * inside each callback.
 */
package com.jalralio.sdk.presenter;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.Message;
import com.jalralio.sdk.model.UserEntity;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.view.FindPassWordMoreView;

public class FindPassWordMorePresenter extends PBasePresenter<FindPassWordMoreView> {

    public void sendCode(String mobile) {
        LogUtils.d("Point", "Send code start");
        final  FindPassWordMoreView view = getView();
        if (view == null) {
            return;
        }
        // The find send type marks this code as one for password recovery.
        PRequest.sendCode(mobile, "find", new PCallBack<Message>() {
            @Override
            public void onSuccess(Message message) {
                FindPassWordMoreView view = getView();
                if (view != null) {
                    view.sendCodeSuccess(message.msg);
                }
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
                super.onFailure(httpStatus);
                FindPassWordMoreView view = getView();
                if (view != null) {
                    view.sendCodeFailure();
                }
            }
        });
    }

    /**
     * Parameters arrive as account, mobile, passwd, code, but PRequest.resetPassword expects
     * account, password, mobile, code, so the call below swaps the middle two.
     */
    public void resetPassword(final String account, final String mobile, String passwd, String code) {
        LogUtils.d("Point", "reset start");
        final  FindPassWordMoreView view = getView();
        if (view == null) {
            return;
        }
        PRequest.resetPassword(account, passwd, mobile, code, new PCallBack<UserEntity>() {
            @Override
            public void onSuccess(UserEntity entity) {
                FindPassWordMoreView view = getView();
                if (view == null) {
                    return;
                }
                // A null body counts as failure; transport errors go to PCallBack's default
                // onFailure because it is not overridden here.
                if (entity != null) {
                    LogUtils.d("Point", "reset success");
                    view.resetSuccess("密码重置成功,请重新登录");
                }else{
                    view.resetFailure();
                }
            }
        });
    }
}
