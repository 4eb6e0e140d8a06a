/*
 * Receives the created user's identifiers and ID card, or a failure message.
 */
package com.jalralio.sdk.callback;

public interface PCreateUserListener {

    public void onCreateSuccess(String uid, String channelUserName, String sessionId, String channelId, String channelName, String idcard);

    public void onCreateFailure(String message);

}
