/*
 * Reports logout success or failure, each with a message.
 */
package com.jalralio.sdk.callback;

public interface PLogoutListener {

	public void onLogoutSuccess(String message);

	public void onLogoutFailure(String message);

}
