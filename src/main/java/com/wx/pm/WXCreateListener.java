/*
 * Callback that receives a message when a request succeeds or fails.
 */
package com.wx.pm;

public interface WXCreateListener {
	public void onSuccess(String msg);
	public void onFailure(String msg);
}
