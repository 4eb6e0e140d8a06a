/*
 * Tests the PDBHelper account store. Insert adds a row or replaces the row with the same uid,
 * selectAll lists the latest insert first, and delete removes by uid. It also tests that SDK init
 * copies accounts from an older store into the current table. The user helper fills every field
 * with fixed values so that only uid and account differ between rows.
 */
package com.jalralio.sdk.common;

import com.jalralio.sdk.SdkTestBase;
import com.jalralio.sdk.model.UserEntity;
import com.jalralio.sdk.model.UserInfo;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PDBHelperTest extends SdkTestBase {

    /**
     * Builds a non-temporary account whose session id is "s" plus the uid; for example, uid "2"
     * gives "s2".
     */
    private static UserInfo user(String uid, String account) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setAccount(account);
        user.setIstemp("0");
        user.setSessionid("s" + uid);
        user.setSessiontime("0");
        user.setPassword("");
        user.setIdcard("");
        return user;
    }

    @Test
    public void storesUpdatesAndDeletesAccounts() throws Exception {
        PSDKHelper.getInstance().initSDK(activity, initInfo());
        PDBHelper db = PDBHelper.getInstance();

        db.instert(user("1", "first"));
        // A short pause separates the inserts, and selectAll is then expected to list the later
        // one first.
        Thread.sleep(5);
        UserInfo second = user("2", "second");
        db.instert(second);
        // Insert also makes the inserted object the current login user, the same instance and not
        // a copy.
        assertSame(second, PSDKHelper.getNowLoginUser());

        List<UserInfo> all = db.selectAll();
        assertEquals(2, all.size());
        assertEquals("second", all.get(0).getAccount());
        assertEquals("first", all.get(1).getAccount());

        Thread.sleep(5);
        UserInfo again = user("1", "13800000000");
        again.setIsmobile(true);
        // Reinserting uid 1 with a new account name replaces its row, keeps the count at 2 and
        // moves it to the front.
        db.instert(again);
        all = db.selectAll();
        assertEquals(2, all.size());
        assertEquals("13800000000", all.get(0).getAccount());
        assertTrue(all.get(0).isIsmobile());

        db.delete("2");
        all = db.selectAll();
        assertEquals(1, all.size());
        assertEquals("1", all.get(0).getUid());
    }

    @Test
    public void anUpgradeCopiesEachOldAccountNotYetStoredOnce() throws Exception {
        // a store of an older version: accounts 1, 2 and 3 in the old table, 1 and 9 in the new
        DbUtils old = DbUtils.create(activity, "User.db", 5, null);
        for (String uid : new String[]{"1", "2", "3"}) {
            UserEntity entity = new UserEntity();
            entity.setUid(uid);
            entity.setAccount("old" + uid);
            old.saveBindingId(entity);
        }
        // Uid 1 is in both tables, and the expected list keeps it only once.
        for (UserInfo stored : new UserInfo[]{user("1", "first"), user("9", "ninth")}) {
            stored.setLastLoginTime("1");
            old.saveBindingId(stored);
        }

        // Init runs the upgrade; the sorted uids show 2 and 3 copied, 1 not duplicated and 9 kept.
        PSDKHelper.getInstance().initSDK(activity, initInfo());
        List<String> uids = new ArrayList<>();
        for (UserInfo user : PDBHelper.getInstance().selectAll()) {
            uids.add(user.getUid());
        }
        Collections.sort(uids);
        assertEquals(Arrays.asList("1", "2", "3", "9"), uids);
    }
}
