package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

/**
 * 切换账号界面
 */
public interface SwitchAccountView extends PBaseView {

    /**
     * 会话登录失败
     */
    void sessionFailure();
}
