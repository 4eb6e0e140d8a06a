package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;

/**
 * 浮标中心界面
 */
public interface BuoyCenterView extends PBaseView {
}
