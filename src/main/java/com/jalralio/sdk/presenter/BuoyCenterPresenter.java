/*
 * Binds a BuoyCenterView to the base presenter without adding any behaviour.
 */
package com.jalralio.sdk.presenter;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.view.BuoyCenterView;

public class BuoyCenterPresenter extends PBasePresenter<BuoyCenterView> {
}
