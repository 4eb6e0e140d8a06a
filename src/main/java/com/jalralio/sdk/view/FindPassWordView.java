package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

/**
 * 找回密码界面(查询绑定手机)
 */
public interface FindPassWordView extends PBaseView {

    /**
     * 查询到绑定的手机号
     */
    void checkBindingSuccess(String mobile, String account, String msg);

    /**
     * 查询失败
     */
    void checkBindFailure(String msg);
}
