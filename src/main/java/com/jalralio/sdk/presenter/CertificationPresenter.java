/*
 * Checks a real name and an ID number, submits them through PRequest.certification and, when the
 * server returns anti-addiction data, clears and re-saves the current user's idcard and starts the
 * timer with that data.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.Message;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.view.CertificationView;

public class CertificationPresenter extends PBasePresenter<CertificationView> {

    public void confirm(String uid, String realname, String idcard) {
        final CertificationView view = getView();
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            view.onFailure("登录失败,请重新登录");
            return;
        }
        // The ID number passes when its trimmed length is 15 or 18, so " 123456789012345 " trims
        // to 15 and is accepted; the untrimmed value is what gets sent.
        if (TextUtils.isEmpty(realname) || !(idcard.trim().length() == 18 || idcard.trim().length() == 15)) {
            view.onFailure("真实姓名或二代身份证号码错误");
            return;
        }
        PRequest.certification(uid, realname, idcard, new PCallBack<Message>() {
            @Override
            public void onSuccess(Message message) {
                // This uses the view captured before the request rather than a fresh getView.
                view.onSuccess(message.msg);
                UserInfo nowLoginUser = PSDKHelper.getNowLoginUser();
                if (message.getInfant() != null && nowLoginUser != null) {
                    nowLoginUser.setIdcard("");
                    PDBHelper.getInstance().instert(nowLoginUser);
                    PSDKHelper.getInstance().startTimer(message.getInfant());
                }

            }
        });
    }
}
