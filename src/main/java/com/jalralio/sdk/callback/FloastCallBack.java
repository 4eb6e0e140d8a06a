/*
 * Single-method callback whose onClick takes no arguments and returns nothing.
 */
package com.jalralio.sdk.callback;

public interface FloastCallBack
{
	public void onClick();
}
