/*
 * Tests the floating notice banner and the Buoy button that showFloatTool adds to the activity's
 * window after login. Both are found among the views of Robolectric's shadow window manager. The
 * tests check how they follow closeFloatTool, onResume, onPause and onDestroy, where the notice
 * sits, which words in it are linked, when a closed notice comes back, where a dragged button is
 * kept and what each menu entry does. Touches are sent as built MotionEvents, and the menu page
 * link is checked against an MD5 sign recomputed from the link's own time parameter.
 */
package com.jalralio.sdk.custom;

import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.utils.PTools;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatToolsTest extends SdkTestBase {

    /**
     * The link the server sends with the notice; each linked word in the notice points to it.
     */
    private static final String NOTICE_LINK = "http://127.0.0.1/notice";

    /**
     * The buoy arguments are name and link pairs. The 5 passed with the notice matches the minutes
     * a closed notice stays away in the close test.
     */
    private void loggedInWithTools(String... buoy) throws Exception {
        startServer().setNotice("新版本更新啦,充值送好礼", NOTICE_LINK, 5);
        server.setBuoy(buoy);
        server.addAccount("player1", "secret1");
        initSdk();
        loginWithAccount("player1", "secret1");
    }

    /**
     * Lists the views added straight to the activity's window manager, where both floating views
     * live.
     */
    private List<View> floating() {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        return wm.getViews();
    }

    /**
     * The notice is the floating view that contains p_notice_roll; null when none is shown.
     */
    private View notice() {
        for (View v : floating()) {
            if (v.findViewById(PTools.getResId(activity, "id", "p_notice_roll")) != null) return v;
        }
        return null;
    }

    /**
     * The button is the floating view that is a Buoy; null when none is shown.
     */
    private Buoy buoy() {
        for (View v : floating()) {
            if (v instanceof Buoy) return (Buoy) v;
        }
        return null;
    }

    /**
     * Builds one event with both down time and event time set to now, dispatches it and recycles
     * it.
     */
    private static void touch(View v, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void afterLoginTheNoticeAndTheButtonFollowTheGame() throws Exception {
        loggedInWithTools("users", "http://127.0.0.1/users");
        PSDKHelper sdk = PSDKHelper.getInstance();
        sdk.showFloatTool();
        View notice = notice();
        assertNotNull(notice);
        assertNotNull(buoy().getDrawable());
        // below the game's status bar
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // Without the full-screen flag, the notice's window y equals the status bar height.
        assertEquals(statusBar, ((WindowManager.LayoutParams) notice.getLayoutParams()).y);

        Spanned text = (Spanned) ((TextView) notice.findViewById(PTools.getResId(activity, "id", "p_notice_roll"))).getText();
        assertEquals("新版本更新啦,充值送好礼", text.toString());
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        // The notice text carries exactly two links, and each covers one of the two expected words
        // and points to the notice link.
        assertEquals(2, links.length);
        for (URLSpan link : links) {
            assertEquals(NOTICE_LINK, link.getURL());
            String word = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            assertTrue(word, word.equals("更新") || word.equals("充值"));
        }

        // closeFloatTool, onPause and onDestroy each remove both views; onResume after login
        // brings them back.
        sdk.closeFloatTool();
        assertNull(notice());
        assertNull(buoy());
        sdk.onResume();
        assertNotNull(notice());
        assertNotNull(buoy());
        sdk.onPause();
        assertNull(notice());
        assertNull(buoy());
        // a game that ends without pausing first
        sdk.onResume();
        sdk.onDestroy();
        assertNull(notice());
        assertNull(buoy());
    }

    @Test
    public void nothingFloatsBeforeLogin() throws Exception {
        startServer().setNotice("公告", NOTICE_LINK, 5);
        server.setBuoy("users", "http://127.0.0.1/users");
        initSdk();
        PSDKHelper.getInstance().showFloatTool();
        PSDKHelper.getInstance().onResume();
        assertNull(notice());
        assertNull(buoy());
    }

    @Test
    public void inAFullScreenGameTheNoticeIsAtTheTop() throws Exception {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loggedInWithTools("users", "http://127.0.0.1/users");
        PSDKHelper.getInstance().showFloatTool();
        // With FLAG_FULLSCREEN set before login, the notice's y is 0.
        assertEquals(0, ((WindowManager.LayoutParams) notice().getLayoutParams()).y);
    }

    @Test
    public void aClosedNoticeStaysAwayUntilItsMinutesHavePassed() throws Exception {
        loggedInWithTools("users", "http://127.0.0.1/users");
        PSDKHelper sdk = PSDKHelper.getInstance();
        sdk.showFloatTool();
        // Closing the notice removes only the notice; the button stays.
        notice().findViewById(PTools.getResId(activity, "id", "p_notice_close")).performClick();
        assertNull(notice());
        assertNotNull(buoy());

        // A pause and resume do not bring the closed notice back early; it returns between 4 and 5
        // minutes later.
        sdk.onPause();
        sdk.onResume();
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        assertNull(notice());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertNotNull(notice());
    }

    @Test
    public void aDraggedButtonSnapsToTheEdgeAndKeepsItsPlaceForTheNextStart() throws Exception {
        loggedInWithTools("users", "http://127.0.0.1/users");
        PSDKHelper.getInstance().showFloatTool();
        Buoy buoy = buoy();
        // Down at (5,5), six moves near (100,300) and up at (105,305) form a drag, so the menu
        // stays closed; the button snaps to x 0 and keeps y 300.
        touch(buoy, MotionEvent.ACTION_DOWN, 5, 5);
        for (int i = 0; i < 6; i++) {
            touch(buoy, MotionEvent.ACTION_MOVE, 100 + i, 300 + i);
        }
        touch(buoy, MotionEvent.ACTION_UP, 105, 305);
        assertFalse(showing("p_buoy_center_list"));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) buoy.getLayoutParams();
        assertEquals(0, lp.x);
        assertEquals(300, lp.y);

        // the game stops and starts again: the button comes back where it was left
        PSDKHelper.getInstance().onDestroy();
        assertNull(buoy());
        events.clear();
        initSdk();
        PSDKHelper.getInstance().login();
        // login() with no input is expected to log player1 in automatically, so the test waits for
        // that event.
        waitFor("the automatic login", new Callable<Boolean>() {
            public Boolean call() {
                return events.contains("loginSuccess:player1");
            }
        });
        PSDKHelper.getInstance().showFloatTool();
        lp = (WindowManager.LayoutParams) buoy().getLayoutParams();
        assertEquals(0, lp.x);
        assertEquals(300, lp.y);
    }

    @Test
    public void aTapOpensTheEntriesThatOpenTheirPagesOrHideTheButton() throws Exception {
        // Three entries: one with no link, one whose link already has a query, and one named
        // hidden.
        loggedInWithTools("none", "", "users", "http://127.0.0.1/users?a=1", "hidden", "");
        PSDKHelper.getInstance().showFloatTool();
        touch(buoy(), MotionEvent.ACTION_DOWN, 5, 5);
        // A down and up at the same point is a tap, which opens the menu with one row per entry.
        touch(buoy(), MotionEvent.ACTION_UP, 5, 5);
        LinearLayout list = view("p_buoy_center_list");
        assertEquals(3, list.getChildCount());

        // The entry with no link leaves the menu open.
        list.getChildAt(0).performClick();
        assertTrue(showing("p_buoy_center_list"));
        list.getChildAt(1).performClick();
        assertFalse(showing("p_buoy_center_list"));
        String url = shadowOf((WebView) view("p_pay_wv")).getLastLoadedUrl();
        // Since the link already has ?a=1, the added parameters follow after an &.
        assertTrue(url, url.startsWith("http://127.0.0.1/users?a=1&"));
        String time = param(url, "time");
        // sign is the MD5 of site, time and key joined in that order, so it is recomputed with the
        // time read from the link.
        assertEquals(md5("testsite" + time + "testkey"), param(url, "sign"));
        assertEquals("testsite", param(url, "site"));
        assertEquals(server.account("player1").uid, param(url, "uid"));
        assertEquals(server.account("player1").sessionid, param(url, "sessionid"));
        click("p_pay_back");

        touch(buoy(), MotionEvent.ACTION_DOWN, 5, 5);
        touch(buoy(), MotionEvent.ACTION_UP, 5, 5);
        ((LinearLayout) view("p_buoy_center_list")).getChildAt(2).performClick();
        assertNull(buoy());
        assertNotNull(notice());
    }

    /**
     * Returns the raw value after name= in the query, or null; nothing is URL-decoded.
     */
    private static String param(String url, String name) {
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return null;
    }

    /**
     * Hex MD5 of the UTF-8 bytes, padded to 32 digits because BigInteger drops leading zeros.
     */
    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}
