/*
 * Login callback: a user entity on success, a message on failure, plus onChannelLogin.
 */
package com.jalralio.sdk.callback;

import com.jalralio.sdk.model.UserEntity;

public interface PLoginListener {

    public void onLoginSuccess(UserEntity user);

    public void onLoginFailure(String message);

    public void onChannelLogin();
}
