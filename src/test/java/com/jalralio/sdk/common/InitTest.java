/*
 * Tests SDK initialisation against the local PlatformServer, and against a bare HttpServer that
 * answers every request with 500. Init reports through the shared events list. It reports success
 * when no update is offered or an offered update is cancelled, and failure when the update query
 * gets no usable answer. Nothing is reported while an update dialog waits.
 */
package com.jalralio.sdk.common;

import android.view.View;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.utils.DeviceUtils;
import com.jalralio.sdk.utils.SPutils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import standin.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InitTest extends SdkTestBase {

    @Test
    public void initWithNoUpdateSucceedsAndFillsTheStoreFromTheServer() throws Exception {
        PlatformServer server = startServer();
        // the server knows this device from an earlier login
        server.addAccount("olduser", "secret1").devices.add(DeviceUtils.getDeviceId(activity));
        server.setGuestSwitch(true);
        initSdk();
        assertEquals(Arrays.asList("initSuccess"), events);
        List<UserInfo> stored = PDBHelper.getInstance().selectAll();
        assertEquals(1, stored.size());
        assertEquals("olduser", stored.get(0).getAccount());
        assertTrue(PSDKHelper.getGuestSwitch());
        // containsAll checks only that each call was made, not their order or how often.
        assertTrue(server.calls().containsAll(Arrays.asList("/api/getCpaDown", "/api/noticeAndDialog",
                "/api/getAllUser", "/api/getGuestStatus", "/api/loginSwitch")));
    }

    @Test
    public void anOfferedUpdateCanBeCancelled() throws Exception {
        // With false as the last argument the cancel button is visible; the forced test passes
        // true and the button is gone.
        startServer().setUpdate(1, "http://127.0.0.1/game.apk", false);
        initSdk();
        // No init result is reported while the update dialog is open; cancelling it reports
        // success.
        assertTrue(events.isEmpty());
        assertEquals(View.VISIBLE, view("wx_update_cancel").getVisibility());
        click("wx_update_cancel");
        assertEquals(Arrays.asList("initSuccess"), events);
        assertFalse(showing("wx_update_confirm"));
    }

    @Test
    public void aForcedUpdateHasNoCancel() throws Exception {
        startServer().setUpdate(1, "http://127.0.0.1/game.apk", true);
        initSdk();
        assertEquals(View.GONE, view("wx_update_cancel").getVisibility());
        assertTrue(events.isEmpty());
    }

    @Test
    public void aFailedUpdateQueryFailsInit() throws Exception {
        // The server is stopped before init, so the update query cannot connect.
        startServer().stop();
        initSdk();
        assertEquals(Arrays.asList("initFailure"), events);
    }

    @Test
    public void anUpdateQueryAnsweredWithAServerErrorFailsInit() throws Exception {
        // Port 0 lets the system choose a free port; every path gets status 500 with no body,
        // since -1 means no response length.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        broken.start();
        try {
            // Points the SDK at the broken server through the stored platform_url before
            // initialising.
            SPutils.getUtils(activity).putString("platform_url", "http://127.0.0.1:" + broken.getAddress().getPort());
            initSdk();
        } finally {
            // Stopping in finally frees the port even if initSdk throws.
            broken.stop(0);
        }
        assertEquals(Arrays.asList("initFailure"), events);
    }
}
