package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

/**
 * 权限说明界面
 */
public interface PermissionView extends PBaseView {
}
