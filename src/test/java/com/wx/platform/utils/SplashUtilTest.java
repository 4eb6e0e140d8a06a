/*
 * channelSplash, called on the plain test activity, must call onFinished exactly once before it
 * returns and leave the window's FLAG_KEEP_SCREEN_ON bit clear.
 */
package com.wx.platform.utils;

import android.view.WindowManager;

import com.jalralio.sdk.SdkTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SplashUtilTest extends SdkTestBase {

    @Test
    public void withoutAChannelSplashItFinishesAtOnce() {
        final List<String> finished = new ArrayList<>();
        SplashUtil.channelSplash(activity, 3000, "FFFFFF", new SplashUtil.Splash() {
            public void onFinished() { finished.add("done"); }
        });
        assertEquals(1, finished.size());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
