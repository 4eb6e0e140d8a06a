package com.jalralio.sdk.base;

import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.model.UserInfo;

/**
 * 简单封装的BaseView,具体的View在创建class的时候,必须实现这个标记
 *
 */
public interface PBaseView {

    /**
     * 用户登录成功
     *
     * @param serverData
     */
    void loginSuccess(ServerData serverData);

    /**
     * 用户登录成功 进行实名认证
     *
     * @param userInfo
     */
    void loadCertification(UserInfo userInfo);

    /**
     * 静默登录成功,弹出游客提示页面
     * serverData 服务器返回的数据
     */
    void loadTouristView(ServerData serverData, String fromClass);
}
