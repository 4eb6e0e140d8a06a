/*
 * Update prompt on layout p_update_main whose cancel and confirm buttons are wired in the
 * constructor, so initView and initEvent stay empty. Cancel reports a finished init to the SDK's
 * init listener and closes. Confirm asks PPermission for storage write permission with this object
 * as the PermissionGrant callback. The answer then arrives in onPermissionGranted, which downloads
 * url behind a loading view, or in onPermissionRefuse, which only shows a toast.
 */
package com.jalralio.sdk.ui;

import android.Manifest;
import android.view.View;
import android.widget.Button;

import com.jalralio.sdk.common.PConstant;
import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.base.PBaseView;
import com.jalralio.sdk.callback.PInitListener;
import com.jalralio.sdk.common.PDownload;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.utils.PAlertManager;
import com.jalralio.sdk.utils.PPermission;
import com.jalralio.sdk.utils.PTools;

/**
 * Description : 更新提示界面 (实现下载功能是需要权限适配：WRITE_EXTERNAL_STORAGE)
 */

public class UpdateUI extends PBase implements PPermission.PermissionGrant{

    /**
     * Download address used by onPermissionGranted.
     */
    private String url;
    public UpdateUI(String url,boolean isForce) {
        this.url = url;
        // Buttons are looked up and wired only when the dialog already exists; otherwise neither
        // button does anything.
        if (thisDialog != null) {
            Button cancel = thisDialog.PFindViewById("wx_update_cancel");
            // A forced update hides cancel, leaving confirm as the only way on.
            if (isForce){
                cancel.setVisibility(View.GONE);
            }
            Button confirm = thisDialog.PFindViewById("wx_update_confirm");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling counts as a completed init: the registered listener gets
                    // INITSUCCESS, and with no listener the dialog just closes.
                    PInitListener initListener = PSDKHelper.getInitListener();
                    if (initListener != null)
                        initListener.onInitSuccess(PConstant.INITSUCCESS);
                    dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //先判断是否有存储空间的权限，如果没有则申请权限，有则直接下载
                    if (PSDKHelper.getActivity() == null) return;
                    // Nothing happens when there is no activity; otherwise the result returns
                    // through onPermissionGranted or onPermissionRefuse below.
                    PPermission.getInstance().requestPermission(PSDKHelper.getActivity(), UpdateUI.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
        }
    }

    @Override
    public void onPermissionGranted() {
        //下载apk
        final PAlertManager manager = new PAlertManager();
        //弹出进度条，加锁
        manager.showLoadingView(PSDKHelper.getActivity(),"下载中");
        // The loading view is hidden on both success and failure, and nothing else reports the
        // outcome.
        new PDownload().download(PSDKHelper.getActivity(), url, new PDownload.DownloadListener() {
            @Override
            public void onSuccess() {
                //隐藏进度
                manager.dissmissLoadingView();
            }

            @Override
            public void onFailure() {
                //隐藏进度
                manager.dissmissLoadingView();
            }
        });
    }

    @Override
    public void onPermissionRefuse() {
        PTools.showToast(PSDKHelper.getActivity(),"权限被拒绝,更新失败");
    }

    @Override
    protected PBasePresenter createPresenter() {
        // No presenter or view layer; both factories return null.
        return null;
    }

    @Override
    protected PBaseView createView() {
        return null;
    }

    @Override
    protected void goBack() {

    }
    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent() {

    }
    @Override
    protected String getContentLayout() {
        return "p_update_main";
    }
}
