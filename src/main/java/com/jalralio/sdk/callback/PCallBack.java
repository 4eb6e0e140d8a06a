/*
 * Base HTTP callback that shows a loading view before a request, removes it on completion and
 * reports failures. Server failures appear as a dialog or a toast depending on the response's
 * flags. Network errors always produce a toast.
 */
package com.jalralio.sdk.callback;

import android.widget.Toast;

import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.utils.PAlertManager;
import com.jalralio.sdk.utils.PTools;
import okhttp3.Request;

/**
 * 公共请求回调,主要负责加载loading和请求失败的提示
 */
public abstract class PCallBack<T> extends PHttpCallback<T> {

    private static final String TAG = "PCallBack";

    /**
     * 1110 is below 4000, so a failure carrying this code with longmsg false appears as a toast.
     */
    protected static final int SESSION_TIMEOUT = 1110;

    private PAlertManager pAlertManager = null;

    @Override
    public void onRequestBefore() {
        pAlertManager = new PAlertManager();
        pAlertManager.showLoadingView(PSDKHelper.getActivity(), "加载中..");
    }

    @Override
    public void onComplete() {
        // Does nothing unless onRequestBefore created a loader; nulling it makes a second call
        // harmless.
        if (pAlertManager != null) {
            pAlertManager.dissmissLoadingView();
            pAlertManager = null;
        }
    }

    @Override
    public void onFailure(HttpStatus status) {
        if (status == null) {
            return;
        }
        try {
            String msg = status.getData().getMsg();
            boolean longmsg = status.getData().getLongmsg();
            int errorcode = status.getData().getErrorcode();
            LogUtils.e(TAG, "errorcode:" + errorcode + ";msg:" + msg);
            // Long messages and error codes of 4000 or more get a dialog needing OK. For example,
            // 4003 shows a dialog, while 2001 with longmsg false shows a short toast.
            if (longmsg || errorcode >= 4000) {
                PAlertManager.showMessageOK(PSDKHelper.getActivity(), msg, null);
            } else {
                Toast.makeText(PSDKHelper.getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Request request, Exception e) {
        if (e != null) {
            LogUtils.d(TAG, e.getMessage() + "当前网络异常,请检查网络设置");
        }
        PTools.showToast(PSDKHelper.getActivity(), "当前网络异常,请检查网络设置");
    }

}
