/*
 * Drives TimerHelper directly, with a current user set and no server. A 10 s count with a 3 s tip
 * is paused after 8 s, storing 2 s for today. The next create the same day asks for 100 s and is
 * capped at those 2 s.
 */
package com.jalralio.sdk.common;


import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.utils.SPutils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class TimerHelperTest extends SdkTestBase {

    @Test
    public void countsDownTipsOnceAndCapsTheNextStartWithTheTimeLeft() {
        PSDKHelper.getInstance().initSDK(activity, initInfo());
        UserInfo user = new UserInfo();
        user.setUid("7");
        user.setIstemp("0");
        // The key checked after pause ends in this uid, so the user is set before create.
        PSDKHelper.setNowLoginUser(user);

        TimerHelper.getInstance().create(10, 3, "tip", "end");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(0, alertsSaying("tip"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, alertsSaying("tip"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, alertsSaying("tip"));

        TimerHelper.getInstance().pause();
        String key = "infant_time_" + PTools.getSimpleDateFormat() + "7";
        // 10 s minus the 8 s run leaves 2.
        assertEquals(2, SPutils.getUtils(activity).getInt(key, -1));

        // the next start the same day gets no more than was left
        TimerHelper.getInstance().create(100, 0, "tip", "end");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, alertsSaying("end"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, alertsSaying("end"));
    }
}
