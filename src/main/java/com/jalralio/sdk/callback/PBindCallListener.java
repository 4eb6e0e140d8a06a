/*
 * Reports whether a bind succeeded or failed, each with a message.
 */
package com.jalralio.sdk.callback;

public interface PBindCallListener {

    public void onBindSucceed(String message);

    public void onBindFailure(String message);

}
