/*
 * Click callback that hands over a UserInfo.
 */
package com.jalralio.sdk.callback;

import com.jalralio.sdk.model.UserInfo;

public interface PPopCallBack {
    public void onClick(UserInfo data);
}
