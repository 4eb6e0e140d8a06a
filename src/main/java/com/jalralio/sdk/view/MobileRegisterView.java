package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

/**
 * 手机号登录界面
 */
public interface MobileRegisterView extends PBaseView {

    /**
     * 验证码发送成功
     */
    void sendCodeSuccess(String msg);

    /**
     * 验证码发送失败,恢复发送按钮
     */
    void sendCodeFailure();

    /**
     * 手机号登录失败
     */
    void loginFailure();
}
