/*
 * Shows a loading view twice from one PAlertManager, then dismisses once; after that no loading
 * text may remain on screen.
 */
package com.jalralio.sdk.utils;

import com.jalralio.sdk.SdkTestBase;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class PAlertManagerTest extends SdkTestBase {

    @Test
    public void aSecondLoadingViewLeavesNoneBehindOnceDismissed() {
        PAlertManager manager = new PAlertManager();
        manager.showLoadingView(activity, "加载中..");
        manager.showLoadingView(activity, "下载中");
        manager.dissmissLoadingView();
        assertFalse(showing("play800_loading_tv"));
    }
}
