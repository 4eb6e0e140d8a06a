package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

/**
 * 账号注册界面
 */
public interface AccountRegisterView extends PBaseView {

    /**
     * 注册失败
     */
    void registerFailure(String msg);

    /**
     * 获取游客账号成功
     */
    void guestSuccess(String username, String password);
}
