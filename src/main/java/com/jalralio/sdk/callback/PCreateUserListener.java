package com.jalralio.sdk.callback;

/**
 * Account creation result; success carries the new account's fields.
 */
public interface PCreateUserListener {

    public void onCreateSuccess(String username, String password, String email, String mobile, String userid, String custom);

    public void onCreateFailure(String message);

}
