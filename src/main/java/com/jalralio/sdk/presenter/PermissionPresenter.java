/*
 * Binds PermissionView to the base presenter and adds no behaviour.
 */
package com.jalralio.sdk.presenter;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.view.PermissionView;

public class PermissionPresenter extends PBasePresenter<PermissionView> {

}
