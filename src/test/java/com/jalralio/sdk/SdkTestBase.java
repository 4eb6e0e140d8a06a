package com.jalralio.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;

import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.common.TimerHelper;
import com.jalralio.sdk.custom.AccountPoPuHelper;
import com.jalralio.sdk.custom.Buoy;
import com.jalralio.sdk.custom.Notice;
import com.jalralio.sdk.model.InitInfo;
import com.jalralio.sdk.utils.PPermission;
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
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Runs the SDK in a game activity under Robolectric; the SDK's singletons start fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected ActivityController<Activity> controller;
    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        resetStatics(PSDKHelper.class, SPutils.class, PDBHelper.class, TimerHelper.class, Notice.class,
                Buoy.class, AccountPoPuHelper.class, PPermission.class);
        setStatic(PSDKHelper.class, "isChannelLogin", true);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @After
    public void stopGame() {
        TimerHelper.getInstance().cancel();
    }

    protected InitInfo initInfo() {
        InitInfo info = new InitInfo();
        info.setSite("testsite");
        info.setKey("testkey");
        info.setAid("A100");
        info.setChannelId("1");
        return info;
    }

    /** Runs the main looper until the condition holds, or fails after a few seconds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void resetStatics(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) continue;
                field.setAccessible(true);
                Class<?> t = field.getType();
                field.set(null, t == boolean.class ? Boolean.FALSE : t == int.class ? Integer.valueOf(0)
                        : t == String.class ? "" : null);
            }
        }
    }
}
