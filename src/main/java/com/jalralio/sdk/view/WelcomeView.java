package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

/**
 * 欢迎(自动登录)界面
 */
public interface WelcomeView extends PBaseView {

    /**
     * 自动登录失败,转手动登录
     */
    void autoLoginFailure();

    /**
     * 关闭界面
     */
    void close();
}
