/*
 * Caller's result callback, stored by PMControler and invoked by WXPmView.
 */
package com.wx.pm;

/**
 * @Description 回调信息
 */
public interface WXListener {
	public void onSuccess();
	public void onFailure(String msg);
	public void onChannel();
}
