/*
 * Tests the daily play-time limit for a logged-in account. The login reply from PlatformServer
 * carries the seconds left and how many seconds before the end a tip appears. The test advances
 * the main looper second by second to see when the tip and end alerts appear and when the game
 * ends. Pause and exit store the seconds left under a key made of date and uid and report them to
 * the server. A later start the same day is capped by that stored value. getInfant starts the
 * timer from an id number, but only for a minor.
 */
package com.jalralio.sdk.common;

import android.os.Process;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.utils.SPutils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlayTimeTest extends SdkTestBase {

    private static final String TIP = "您今日的游戏时间即将用完";
    private static final String END = "您今日的游戏时间已用完,请注意休息";

    private PlatformServer.Account player;

    /** Logs in an account whose login reply carries play-time data. */
    private void loginWithPlayTime(String istemp, String idcard, int ltime, int ntime) throws Exception {
        startServer();
        player = server.addAccount("player1", "secret1");
        player.istemp = istemp;
        player.idcard = idcard;
        player.infant = server.infant(player.uid, ltime, ntime);
        initSdk();
        events.clear();
        loginWithAccount("player1", "secret1");
        assertEquals("loginSuccess:player1", events.get(0));
    }

    /**
     * Advances the main looper clock by n seconds, running each task that falls due.
     */
    private static void seconds(int n) {
        ShadowLooper.idleMainLooper(n, TimeUnit.SECONDS);
    }

    /**
     * The game counts as ended only when the activity is finishing and the process has been
     * killed.
     */
    private boolean gameEnded() {
        return activity.isFinishing() && ShadowProcess.wasKilled(Process.myPid());
    }

    @Test
    public void playTimeFromTheLoginTipsOnceThenEndsTheGame() throws Exception {
        // 10 s left with the tip at 3 s: the tip shows after 7 s (10 - 3), only once, and the end
        // alert shows at 10 s.
        loginWithPlayTime("0", "", 10, 3);
        seconds(6);
        assertEquals(0, alertsSaying(TIP));
        seconds(1);
        assertEquals(1, alertsSaying(TIP));
        seconds(2);
        assertEquals(1, alertsSaying(TIP));
        assertEquals(0, alertsSaying(END));
        seconds(1);
        assertEquals(END, alertText());
        // The end alert alone does not end the game; its button does.
        assertFalse(gameEnded());
        click("p_tips_button");
        assertTrue(gameEnded());
    }

    @Test
    public void noTimeLeftShowsTheMessageAtOnceAndOkEndsTheGame() throws Exception {
        // Zero seconds left shows the end alert straight after login.
        loginWithPlayTime("0", "", 0, 300);
        assertEquals(END, alertText());
        click("p_tips_button");
        assertTrue(gameEnded());
    }

    @Test
    public void pauseAndExitStoreAndReportTheTimeLeftWhichCapsTheNextLogin() throws Exception {
        loginWithPlayTime("0", "", 100, 0);
        // The key joins the prefix, today's date from getSimpleDateFormat and the uid.
        String key = "infant_time_" + PTools.getSimpleDateFormat() + player.uid;
        seconds(30);
        PSDKHelper.getInstance().onPause();
        idle();
        // 100 s minus 30 s played leaves 70, both stored and reported.
        assertEquals(70, SPutils.getUtils(activity).getInt(key, -1));
        assertEquals(Integer.valueOf(70), server.reportedLtime(player.uid));

        // Time in the background is not counted: 70 minus only the 10 s after resume leaves 60.
        seconds(20); // paused: the game is in the background
        PSDKHelper.getInstance().onResume();
        seconds(10);
        PSDKHelper.getInstance().exit();
        idle();
        assertEquals(60, SPutils.getUtils(activity).getInt(key, -1));
        assertEquals(Integer.valueOf(60), server.reportedLtime(player.uid));

        // a later start the same day: no more than the 60 s left
        PSDKHelper.getInstance().getInfant("李四", "110101201501010012");
        idle();
        seconds(59);
        assertEquals(0, alertsSaying(END));
        seconds(1);
        assertEquals(END, alertText());
    }

    @Test
    public void aTemporaryAccountAskedForItsRealNameGetsTheCheckAtTheEnd() throws Exception {
        // With istemp "3" and idcard "1", the end opens the real-name check instead of the end
        // alert; nothing is reported on pause and the game keeps running.
        loginWithPlayTime("3", "1", 5, 0);
        seconds(5);
        assertTrue(showing("p_certification_button"));
        assertEquals(0, alertsSaying(END));
        PSDKHelper.getInstance().onPause();
        idle();
        assertNull(server.reportedLtime(player.uid));
        assertFalse(gameEnded());
    }

    @Test
    public void getInfantStartsTheTimerOnlyForAMinor() throws Exception {
        startServer();
        player = server.addAccount("player1", "secret1");
        initSdk();
        loginWithAccount("player1", "secret1");

        // A ten-character number is refused on the device with a toast.
        PSDKHelper.getInstance().getInfant("张三", "1101011980");
        idle();
        assertEquals("身份证信息有误", ShadowToast.getTextOfLatestToast());
        // An adult's number starts no timer, so the pause reports nothing.
        PSDKHelper.getInstance().getInfant("张三", "110101198001010012");
        idle();
        PSDKHelper.getInstance().onPause();
        idle();
        assertNull(server.reportedLtime(player.uid));

        PSDKHelper.getInstance().onResume();
        PSDKHelper.getInstance().getInfant("李四", "110101201501010012");
        idle();
        seconds(15);
        PSDKHelper.getInstance().onPause();
        idle();
        // A minor's timer starts at 3600 s; 15 s played leaves 3585.
        assertEquals(Integer.valueOf(3585), server.reportedLtime(player.uid));
    }
}
