package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

/**
 * 实名认证界面
 */
public interface CertificationView extends PBaseView {

    /**
     * 认证成功
     */
    void onSuccess(String msg);

    /**
     * 认证失败
     */
    void onFailure(String msg);
}
