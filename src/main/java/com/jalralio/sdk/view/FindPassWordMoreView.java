package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

/**
 * 找回密码界面(验证码重置密码)
 */
public interface FindPassWordMoreView extends PBaseView {

    /**
     * 验证码发送成功
     */
    void sendCodeSuccess(String msg);

    /**
     * 验证码发送失败,恢复发送按钮
     */
    void sendCodeFailure();

    /**
     * 密码重置成功
     */
    void resetSuccess(String msg);

    /**
     * 密码重置失败
     */
    void resetFailure();
}
