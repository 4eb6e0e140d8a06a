/*
 * First step of password recovery: looks up which phone number is bound to an account and passes
 * the number, username and server message to the view.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.model.BindingInfo;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.view.FindPassWordView;

public class FindPassWordPresenter extends PBasePresenter<FindPassWordView> {
    public void checkBindStatus(String account) {
        FindPassWordView view = getView();
        if (view == null) {
            return;
        }
        // An empty account is reported through checkBindFailure without sending any request, and a
        // null lookup result is ignored.
        if (TextUtils.isEmpty(account)) {
            getView().checkBindFailure("请输入正确的登录账号/手机号");
        } else {
            LogUtils.d("Point", "Check the start of the phone");
            PRequest.getMobileNumber(account, new PCallBack<BindingInfo>() {
                @Override
                public void onSuccess(BindingInfo result) {
                    if (result == null) {
                        return;
                    }
                    getView().checkBindingSuccess(result.mobile_phone, result.username, result.msg);
                }
            });
        }
    }
}
