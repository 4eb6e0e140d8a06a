/*
 * Checks that a CountDownTimer counting from 3 calls onTick once per second with 3, 2 and 1, then
 * calls onFinish once, even when paused and resumed 400 ms into its first second.
 */
package com.jalralio.sdk.custom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    @Test
    public void aPauseAndResumeWithinASecondKeepsOneTickPerSecond() {
        final List<String> calls = new ArrayList<>();
        CountDownTimer timer = new CountDownTimer(3, new CountDownTimer.Callback() {
            public void onTick(int time) { calls.add("tick" + time); }
            public void onFinish() { calls.add("finish"); }
        });
        timer.start();
        // The pause and resume come 400 ms in; the expected list shows that no tick is repeated or
        // skipped afterwards.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        timer.pause();
        timer.resume();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("tick3", "tick2", "tick1", "finish"), calls);
    }
}
