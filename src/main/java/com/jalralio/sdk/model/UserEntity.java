/*
 * Bean for a logged-in user: id, uid, account, temp flag, session id and time, last login time and
 * password. Every field is a string except the int id. Getters and setters only read and write the
 * fields, so unset strings are null and id is 0.
 */
package com.jalralio.sdk.model;

/**
 * 登录成功后交给游戏的用户信息,旧版本地库也存这个表。
 */
public class UserEntity {
    private int id;
    private String uid; // 用户id。
    private String account; // 用户账号
    /**
     * Kept as a string, not a boolean, so callers compare its text.
     */
    private String istemp;   // 是否是临时帐号
    private String sessionid;  // sessionid，网络通讯使用
    private String sessiontime; // session 时间
    /**
     * Capitalised field name, as in ServerData and UserInfo.
     */
    private String LastLoginTime; // 上次登录时间
    private String password;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIstemp() {
        return istemp;
    }

    public void setIstemp(String istemp) {
        this.istemp = istemp;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSessiontime() {
        return sessiontime;
    }

    public void setSessiontime(String sessiontime) {
        this.sessiontime = sessiontime;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    /**
     * Assigns the capitalised field without "this.", which works because the parameter name
     * differs from it in case.
     */
    public void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
