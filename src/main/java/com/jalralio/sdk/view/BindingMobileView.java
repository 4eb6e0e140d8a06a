package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;
import com.jalralio.sdk.model.Message;

/**
 * 绑定手机界面(BindingMobileUI, BindingRebateUI)
 */
public interface BindingMobileView extends PBaseView {

    /**
     * 验证码发送成功
     */
    void sendCodeSuccess(Message message);

    /**
     * 验证码发送失败,恢复发送按钮
     */
    void sendCodeFailure();

    /**
     * 绑定成功
     *
     * @param uid 绑定的用户id
     */
    void bindSuccess(String uid);
}
