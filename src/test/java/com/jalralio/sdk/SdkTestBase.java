/*
 * Test base that runs the SDK inside a Robolectric activity and drives its dialogs by view id
 * name. Before each test, the mutable statics of the SDK singletons are reset, channel login is
 * turned on, and a fixed ANDROID_ID is set. startServer points the four URL preferences at a local
 * PlatformServer, so tests call it before anything that uses those URLs. initSdk registers
 * listeners that append each callback to events. The widget helpers search the newest showing
 * dialog. idle and waitFor pump the main looper while OkHttp runs requests on its own threads.
 */
package com.jalralio.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalralio.sdk.callback.PCreateUserListener;
import com.jalralio.sdk.callback.PInitListener;
import com.jalralio.sdk.callback.PLoginListener;
import com.jalralio.sdk.callback.PLogoutListener;
import com.jalralio.sdk.callback.PPayListener;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.common.TimerHelper;
import com.jalralio.sdk.custom.AccountPoPuHelper;
import com.jalralio.sdk.custom.Buoy;
import com.jalralio.sdk.custom.Notice;
import com.jalralio.sdk.model.InitInfo;
import com.jalralio.sdk.model.UserEntity;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.net.PHttpHelper;
import com.jalralio.sdk.utils.PPermission;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.utils.SPutils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import standin.PlatformServer;

import static org.junit.Assert.fail;

/**
 * Runs the SDK in a game activity under Robolectric; the SDK's singletons start fresh for each
 * test. startSdk() plays the game's part against the stand-in platform server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected ActivityController<Activity> controller;
    protected Activity activity;
    protected PlatformServer server;
    /** What the SDK told the game, in order. */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startGame() throws Exception {
        // Clears every non-final static field of these classes, so each test builds its singletons
        // and caches from scratch.
        resetStatics(PSDKHelper.class, SPutils.class, PDBHelper.class, TimerHelper.class, Notice.class,
                Buoy.class, AccountPoPuHelper.class, PPermission.class);
        // Set after the reset, which would otherwise leave this boolean false.
        setStatic(PSDKHelper.class, "isChannelLogin", true);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // A fixed ANDROID_ID, so every run reads the same value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @After
    public void stopGame() {
        // Stops the SDK's timer so it cannot keep firing into the next test.
        TimerHelper.getInstance().cancel();
        // server is null in tests that never started one.
        if (server != null) server.stop();
    }

    protected InitInfo initInfo() {
        InitInfo info = new InitInfo();
        // The site and key match the pair that startServer gives the server.
        info.setSite("testsite");
        info.setKey("testkey");
        info.setAid("A100");
        info.setChannelId("1");
        return info;
    }

    protected PlatformServer startServer() throws Exception {
        server = new PlatformServer("testsite", "testkey");
        SPutils sp = SPutils.getUtils(activity);
        // All four base URL preferences point at the same local server.
        for (String key : new String[]{"platform_url", "pay_url", "fcm_url", "data_url"}) {
            sp.putString(key, server.url());
        }
        return server;
    }

    /** The game's part: listeners that record each call, then initSDK, run until all replies are in. */
    protected void initSdk() throws Exception {
        PSDKHelper sdk = PSDKHelper.getInstance();
        sdk.setInitListener(new PInitListener() {
            public void onInitSuccess(String message) { events.add("initSuccess"); }
            public void onInitFailure(String message) { events.add("initFailure"); }
        });
        sdk.setLoginListener(new PLoginListener() {
            public void onLoginSuccess(UserEntity user) { events.add("loginSuccess:" + user.getAccount()); }
            public void onLoginFailure(String message) { events.add("loginFailure"); }
            public void onChannelLogin() { events.add("channelLogin"); }
        });
        sdk.setLogoutListener(new PLogoutListener() {
            public void onLogoutSuccess(String message) { events.add("logout"); }
            public void onLogoutFailure(String message) { events.add("logoutFailure"); }
        });
        sdk.setPayListener(new PPayListener() {
            public void onPaySuccess(String orderId, String orderCode) { events.add("paySuccess:" + orderId + ":" + orderCode); }
            public void onPayFailure(String message, String orderCode) { events.add("payFailure:" + message + ":" + orderCode); }
        });
        sdk.setCreateUserListener(new PCreateUserListener() {
            public void onCreateSuccess(String uid, String name, String session, String channelId, String channelName, String idcard) {
                events.add("createSuccess:" + uid + ":" + name + ":" + channelId);
            }
            public void onCreateFailure(String message) { events.add("createFailure"); }
        });
        // All listeners are set before initSDK, so no callback from init can be missed.
        sdk.initSDK(activity, initInfo());
        idle();
    }

    /** The game logs in through the SDK's own screens: phone screen -> account login. */
    protected void loginWithAccount(String account, String password) throws Exception {
        // login opens the phone screen, and idle lets any request it starts finish before the next
        // tap.
        PSDKHelper.getInstance().login();
        idle();
        accountScreenLogin(account, password);
    }

    /** From the phone screen: log in on the account screen. */
    protected static void accountScreenLogin(String account, String password) throws Exception {
        // This link on the phone screen opens the account screen. click idles afterwards, so the
        // screen is present before typing.
        click("p_register_mobile_account");
        type("p_login_account_et", account);
        type("p_login_password_et", password);
        click("p_login_button");
    }

    /** Runs the main looper until no request is in flight and nothing is left to run now. */
    protected static void idle() throws Exception {
        // The client is read by reflection. It stays null until PHttpHelper creates it, and a null
        // client counts as quiet.
        OkHttpClient client = (OkHttpClient) getStatic(PHttpHelper.class, "mClientInstance");
        long deadline = System.currentTimeMillis() + 10000;
        int quiet = 0;
        // Three quiet passes in a row are required because a callback run on the looper can start
        // another request. For example, the sequence busy, quiet, busy, quiet, quiet, quiet ends
        // after the sixth pass.
        while (quiet < 3) {
            ShadowLooper.idleMainLooper();
            boolean busy = client != null && client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            // Fails if calls are still running after 10 seconds of polling.
            if (System.currentTimeMillis() > deadline) fail("requests still running");
            // Sleeps 5 ms while calls are running and 1 ms between quiet passes.
            Thread.sleep(busy ? 5 : 1);
            // Picked up later if a request creates the client during this loop.
            if (client == null) client = (OkHttpClient) getStatic(PHttpHelper.class, "mClientInstance");
        }
    }

    /** Runs the main looper until the condition holds, or fails after a few seconds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 8000;
        // Polls about every 10 ms for up to 8 seconds. The looper is pumped before each check so
        // that posted callbacks have already run.
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** The view with this id name in the newest showing dialog that has one, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(String idName) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog and skips dismissed ones, so an id used on several
        // screens resolves to the one on top.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (!dialog.isShowing()) continue;
            // The id is resolved by name in the dialog's own package.
            View v = dialog.findViewById(PTools.getResId(dialog.getContext(), "id", idName));
            if (v != null) return (T) v;
        }
        return null;
    }

    protected static boolean showing(String idName) {
        return view(idName) != null;
    }

    protected static void click(String idName) throws Exception {
        View v = view(idName);
        if (v == null) fail("no view " + idName + " on screen");
        // Idles after the click so any request the tap started has been answered before the test
        // continues.
        v.performClick();
        idle();
    }

    protected static void type(String idName, String text) {
        TextView v = view(idName);
        if (v == null) fail("no view " + idName + " on screen");
        // The text is set directly, with no idle afterwards.
        v.setText(text);
    }

    /** The row of this account in the saved-accounts drop-down (AccountPoPuHelper) on screen. */
    protected View accountRow(String account) {
        AccountPoPuHelper pop = AccountPoPuHelper.getInstance(activity);
        if (!pop.isPopupShowing()) fail("no account list on screen");
        ListView list = pop.getContentView().findViewById(PTools.getResId(activity, "id", "p_account_list"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched on UserInfo.getAccount(), and the row view for the first match is
            // returned.
            if (account.equals(((UserInfo) list.getAdapter().getItem(i)).getAccount())) return list.getAdapter().getView(i, null, list);
        }
        fail("no " + account + " in the account list");
        // fail throws AssertionError, so this null is never actually returned.
        return null;
    }

    /** How many alerts (p_tips) with this text were shown so far. */
    protected static int alertsSaying(String text) {
        int n = 0;
        // Unlike view(), dismissed dialogs are not skipped, so alerts that were already closed are
        // counted too.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView tv = dialog.findViewById(PTools.getResId(dialog.getContext(), "id", "p_tips_text"));
            // contentEquals compares the whole text, so a longer message that merely contains it
            // does not count.
            if (tv != null && text.contentEquals(tv.getText())) n++;
        }
        return n;
    }

    /** The text of the alert (p_tips) on screen, or null. */
    protected static String alertText() {
        // Only showing dialogs are searched, starting from the newest.
        TextView tv = view("p_tips_text");
        return tv == null ? null : tv.getText().toString();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets private fields be written, and static fields take null as the target
        // object.
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void resetStatics(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Final fields, including constants, are left alone.
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) continue;
                field.setAccessible(true);
                Class<?> t = field.getType();
                // Booleans become false, ints 0, Strings empty rather than null, and every other
                // type null. A static field of another primitive type, such as long, would make
                // set throw.
                field.set(null, t == boolean.class ? Boolean.FALSE : t == int.class ? Integer.valueOf(0)
                        : t == String.class ? "" : null);
            }
        }
    }
}
