/*
 * Result of a permission request: granted or refused, with no arguments.
 */
package com.jalralio.sdk.callback;

public interface PermissionGrant {
    void onPermissionGranted();

    void onPermissionRefused();
}
