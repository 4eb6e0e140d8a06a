/*
 * Result of an authentication request: success with a message, or cancellation.
 */
package com.jalralio.sdk.callback;

public interface PAuthenticationCallListener {

    public void onAuthenticationSucceed(String message);

    public void onAuthenticationCancel();

}
