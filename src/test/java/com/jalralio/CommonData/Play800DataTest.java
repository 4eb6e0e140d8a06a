/*
 * Checks that Play800Data sends activation and login reports to the local PlatformServer, and
 * which fields those reports carry. Before each test, the singleton instance and BASE_URL are
 * cleared, and the server is started with the data site datasite and key datakey. A report made
 * with any other key is refused. Reports arrive asynchronously, so the tests pump the looper
 * through awaitReports or waitFor instead of reading the server right away.
 */
package com.jalralio.CommonData;

import android.os.Build;
import android.util.DisplayMetrics;

import com.jalralio.sdk.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class Play800DataTest extends SdkTestBase {

    @Before
    public void freshReporter() throws Exception {
        // Both fields are nulled by reflection so that getInstance builds a new reporter and no
        // value carries over from an earlier test.
        setStatic(Play800Data.class, "instance", null);
        setStatic(Play800Data.class, "BASE_URL", null);
        startServer().setDataSign("datasite", "datakey");
    }

    /**
     * The key is a parameter so a test can activate with a key the server rejects.
     */
    private InitDataInfo dataInfo(String key) {
        InitDataInfo info = new InitDataInfo();
        info.setDataSite("datasite");
        info.setDataKey(key);
        info.setAid("A100");
        return info;
    }

    private List<Map<String, String>> awaitReports(final int count) throws Exception {
        // Waits for at least count reports, then returns every report received so far.
        waitFor(count + " reports", () -> server.reports().size() >= count);
        return server.reports();
    }

    @Test
    public void activationThenLoginSendSignedReports() throws Exception {
        LoginInfo player = new LoginInfo();
        player.setUid("10001");
        player.setUsername("hero");
        player.setSid("s1");
        player.setRoleid("r7");
        player.setRolename("剑客");
        player.setLevel("12");
        player.setGold("300");
        player.setOnlinetime("1700000000");
        Play800Data data = Play800Data.getInstance();
        data.LoginSDK(player); // 未激活:不上报

        data.ActivateSDK(activity, dataInfo("datakey"));
        Map<String, String> activate = awaitReports(1).get(0);
        assertEquals("/sdklog/activate_log", activate.get("path"));
        // The aid set as A100 is expected to arrive as 100.
        assertEquals("100", activate.get("aid"));
        assertEquals("Android", activate.get("modeltype"));
        assertEquals("" + Build.VERSION.SDK_INT, activate.get("device_fr"));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The resolution is width*height in pixels, for example 480*800.
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, activate.get("device_resolution"));

        data.LoginSDK(player);
        List<Map<String, String>> reports = awaitReports(2);
        // Exactly two reports shows that the login made before activation was dropped, not held
        // back and sent later.
        assertEquals(2, reports.size());
        Map<String, String> login = reports.get(1);
        assertEquals("/sdklog/login_log", login.get("path"));
        assertEquals("datasite", login.get("site"));
        assertEquals("10001", login.get("uid"));
        assertEquals("hero", login.get("username"));
        assertEquals("s1", login.get("sid"));
        assertEquals("r7", login.get("roleid"));
        assertEquals("剑客", login.get("rolename"));
        assertEquals("12", login.get("level"));
        assertEquals("300", login.get("gold"));
        assertEquals("1700000000", login.get("onlinetime"));
    }

    @Test
    public void unsetPlayerFieldsAreSentEmpty() throws Exception {
        Play800Data.getInstance().ActivateSDK(activity, dataInfo("datakey"));
        // Waits for the activation to land so that the login report is the second one.
        awaitReports(1);
        LoginInfo player = new LoginInfo();
        player.setUid("10002");
        Play800Data.getInstance().LoginSDK(player);
        Map<String, String> login = awaitReports(2).get(1);
        assertEquals("10002", login.get("uid"));
        // Fields the game never set are expected as empty strings, not as missing keys or the text
        // null.
        assertEquals("", login.get("username"));
        assertEquals("", login.get("roleid"));
        assertEquals("", login.get("gold"));
    }

    @Test
    public void aRefusedReportIsOnlyLogged() throws Exception {
        Play800Data.getInstance().ActivateSDK(activity, dataInfo("wrongkey"));
        // The refusal only shows up as a log line under the Play800Data tag containing errorcode
        // :1000, so the test waits for that line.
        waitFor("the refusal in the log", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Play800Data")) {
                if (item.msg.contains("errorcode :1000")) return true;
            }
            return false;
        });
        // The server records nothing for the refused activation.
        assertEquals(0, server.reports().size());
    }
}
