package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

/**
 * 账号登录界面
 */
public interface LoginView extends PBaseView {
}
