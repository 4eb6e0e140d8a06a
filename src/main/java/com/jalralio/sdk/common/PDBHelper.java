/*
 * Keeps the locally remembered login accounts in an SQLite database through xUtils DbUtils,
 * reached through a lazily created singleton. init opens User.db at schema version 6 and, when an
 * older version is upgraded, copies legacy UserEntity rows into the UserInfo table. Every other
 * public method calls init first if the handle is null, so init needs the activity that PSDKHelper
 * holds. The insert and update paths look a row up by uid and stamp it with the current time in
 * milliseconds as a string, and selectAll sorts on that stamp so the most recent account comes
 * first.
 */
package com.jalralio.sdk.common;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.jalralio.sdk.model.UserEntity;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PDBHelper {
    private static final String TAG="db";
    /**
     * Shared instance; onDestroy clears it, so the next getInstance builds a new helper.
     */
    private static PDBHelper instance;
    /**
     * Null before init and after onDestroy; each public method reopens it on demand.
     */
    private DbUtils db = null;
    private static final String DB = "User.db";
    /**
     * When this differs from the version stored in User.db, DbUtils runs onUpgrade below with the
     * old and new numbers on the next open.
     */
    private static final int VERSION = 6;

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building a helper.
     */
    public static PDBHelper getInstance() {
        if (instance == null) {
            synchronized (PDBHelper.class) {
                if (instance == null) {
                    instance = new PDBHelper();
                }
            }
        }
        return instance;
    }

    public void init() {
        // Opens or creates User.db for the activity from PSDKHelper; the listener runs only on a
        // schema version change.
        db = DbUtils.create(PSDKHelper.getActivity(), DB, VERSION, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                LogUtils.e(TAG, "onUpgrade");
                if (oldVersion != newVersion) {
                    try {
                        // Data is copied only when at least one of the two tables exists;
                        // otherwise the upgrade just logs.
                        if(db.tableIsExist(UserEntity.class)|| db.tableIsExist(UserInfo.class)) {
                            List<UserEntity> UserEntitys = db.findAll(UserEntity.class);
                            List<UserInfo> UserInfos = db.findAll(UserInfo.class);
                            // No legacy rows means nothing to migrate, so the upgrade returns
                            // early.
                            if (UserEntitys == null) {
                                return;
                            }
                            // When UserInfo already has rows, only legacy accounts whose uid is
                            // missing there are added, so no account is stored twice; otherwise
                            // every legacy row is converted.
                            if (UserInfos != null) {
                                List<UserInfo> users = getDiffUser(UserEntitys, UserInfos);
                                db.saveBindingIdAll(users);
                            } else {
                                for (UserEntity entity : UserEntitys) {
                                    UserInfo user = new UserInfo();
                                    user.setUid(entity.getUid());
                                    user.setAccount(entity.getAccount());
                                    user.setIstemp(entity.getIstemp());
                                    user.setSessionid(entity.getSessionid());
                                    user.setSessiontime(entity.getSessiontime());
                                    // Rows without a login time get the current milliseconds, so
                                    // the sort in selectAll always has a value to compare.
                                    user.setLastLoginTime(entity.getLastLoginTime() == null ? "" + System.currentTimeMillis() : entity.getLastLoginTime());
                                    user.setPassword(entity.getPassword());
                                    // Migrated accounts are always saved with ismobile set to
                                    // false.
                                    user.setIsmobile(false);
                                    db.saveBindingId(user);
                                }
                            }
                        } else {
                            LogUtils.e(TAG, "tableIsExist :false");
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Nested scan, so 3 legacy rows against 4 stored rows take 12 uid comparisons; an
            // entity is kept only if no stored uid equals its own.
            private  List<UserInfo> getDiffUser(List<UserEntity> UserEntitys, List<UserInfo> UserInfos) {
                List<UserInfo> users = new ArrayList<>();
                for(UserEntity entity : UserEntitys ) {
                    boolean exist = false;
                    for(UserInfo info : UserInfos) {
                        if(info.getUid().equals(entity.getUid())) {
                            exist = true;
                        }
                    }
                    if(!exist) {
                        UserInfo user = new UserInfo();
                        user.setUid(entity.getUid());
                        user.setAccount(entity.getAccount());
                        user.setIstemp(entity.getIstemp());
                        user.setSessionid(entity.getSessionid());
                        user.setSessiontime(entity.getSessiontime());
                        user.setLastLoginTime(entity.getLastLoginTime() == null ? "" + System.currentTimeMillis() : entity.getLastLoginTime());
                        user.setPassword(entity.getPassword());
                        user.setIsmobile(false);
                        users.add(user);
                    }
                }
                return users;
            }
        });
        // Set after every create, so a reopen after onDestroy applies them again.
        db.configAllowTransaction(true);
        db.configDebug(true);
    }

    /**
     * Drops the handle and the singleton; a later getInstance returns a new helper whose first
     * call reopens the database.
     */
    public void onDestroy() {
        db = null;
        instance = null;
    }

    /**
     * 插入多个用户
     *
     * @param users
     */
    public void instertAll(List<UserInfo> users) {
        // A null list is ignored; an empty list loops zero times and writes nothing.
        if (users == null) {
            return;
        }
        if (db == null) {
            init();
        }
        try {
            for (UserInfo user : users) {
                // Known uid: the stored row takes the new fields and a fresh login time, but its
                // ismobile is left as stored, unlike in update.
                UserInfo stored = db.findFirst(Selector.from(UserInfo.class).where("uid", "=", user.getUid()));
                if (stored != null) {
                    stored.setAccount(user.getAccount());
                    stored.setIstemp(user.getIstemp());
                    stored.setSessionid(user.getSessionid());
                    stored.setSessiontime(user.getSessiontime());
                    stored.setLastLoginTime("" + System.currentTimeMillis());
                    stored.setPassword(user.getPassword());
                    stored.setIdcard(user.getIdcard());
                    stored.setRemind(user.isRemind());
                    db.update(stored);
                    LogUtils.e(TAG, "Add the old account success");
                } else {
                    user.setLastLoginTime("" + System.currentTimeMillis());
                    // New uid: saved as a new row with a fresh login time; a false return is only
                    // logged.
                    if (db.saveBindingId(user)) {
                        LogUtils.e(TAG, "Add new account success");
                    } else {
                        LogUtils.e(TAG, "Failure to add a new account!：" + user.getAccount());
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves one account: a known uid goes through update, which also refreshes ismobile and
     * records the current user; a new uid is timestamped, saved, and recorded as the current user
     * only if the save succeeds.
     */
    public void instert(UserInfo user) {
        if (db == null) {
            init();
        }
        try {
            UserInfo first = db.findFirst(Selector.from(UserInfo.class).where("uid", "=", user.getUid()));
            if (first != null) {
                update(user);
                LogUtils.e(TAG, "Add the old account success");
            } else {
                user.setLastLoginTime("" + System.currentTimeMillis());
                if (db.saveBindingId(user)) {
                    PSDKHelper.setNowLoginUser(user);
                    LogUtils.e(TAG, "Add new account success");
                } else {
                    LogUtils.e(TAG, "Failure to add a new account!：" + user.getAccount());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找所有用户
     *
     * @return
     */
    public List<UserInfo> selectAll() {
        if (db == null) {
            init();
        }
        try {
            List<UserInfo> users = db.findAll(UserInfo.class);
            if (users != null) {
                // Sorts newest first by comparing the millisecond strings as text, which matches
                // numeric order while both have the same number of digits, e.g. "200" sorts before
                // "100".
                Collections.sort(users, new Comparator<UserInfo>() {
                    @Override
                    public int compare(UserInfo lhs, UserInfo rhs) {
                        return rhs.getLastLoginTime().compareTo(lhs.getLastLoginTime());
                    }
                });
                return users;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Null is returned both when findAll gives no list and when the query throws, so callers
        // must check for null.
        return null;
    }

    /**
     * 更新用户信息
     *
     * @param user
     */
    public void update(UserInfo user) {
        if (db == null) {
            init();
        }
        try {
            // The fields are copied onto the stored row, which keeps its own id, rather than
            // saving the argument; the login time is reset to now.
            UserInfo first = db.findFirst(Selector.from(UserInfo.class).where("uid", "=", user.getUid()));
            if (first != null) {
                first.setAccount(user.getAccount());
                first.setIstemp(user.getIstemp());
                first.setSessionid(user.getSessionid());
                first.setSessiontime(user.getSessiontime());
                first.setLastLoginTime("" + System.currentTimeMillis());
                first.setPassword(user.getPassword());
                first.setRemind(user.isRemind());
                first.setIdcard(user.getIdcard());
                first.setIsmobile(user.isIsmobile());
                db.update(first);
                // The argument, not the stored row, becomes the current login user.
                PSDKHelper.setNowLoginUser(user);
                LogUtils.e(TAG, "Update the account success:" + user.getAccount());
            } else {
                // Unknown uid: nothing is written and the current user is left unchanged.
                LogUtils.e(TAG, "Update account failure：" + user.getAccount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除用户
     *
     * @param uid
     */
    public void delete(String uid) {
        if (db == null) {
            init();
        }
        try {
            // Removes at most the first row with this uid; an unknown uid does nothing.
            UserInfo first = db.findFirst(Selector.from(UserInfo.class).where("uid", "=", uid));
            if (first != null) {
                db.delete(first);
                LogUtils.e(TAG, "Delete account success" + uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
