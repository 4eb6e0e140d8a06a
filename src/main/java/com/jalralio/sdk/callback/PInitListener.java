/*
 * Reports SDK initialization success or failure, each with a message.
 */
package com.jalralio.sdk.callback;

public interface PInitListener {

    public void onInitSuccess(String message);

    public void onInitFailure(String message);

}
