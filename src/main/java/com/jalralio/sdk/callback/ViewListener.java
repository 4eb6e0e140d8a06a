/*
 * Single-method click callback with no arguments.
 */
package com.jalralio.sdk.callback;

public interface ViewListener {
    public void onClick();

}
