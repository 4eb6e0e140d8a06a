/*
 * Plain holder for the statistics login fields. Every field is a string, including level, gold and
 * online time, so callers format numbers themselves. Each getter and setter only reads or writes
 * its field with no checks, and any field left unset stays null.
 */
package com.jalralio.CommonData;

/**
 * 数据统计登录参数,由游戏在登录后填写
 */
public class LoginInfo {

    private String uid; // 用户ID（账号）
    private String username; // 用户昵称
    private String sid; // 会话ID（会话sid）
    private String roleid; // 角色ID
    private String rolename; // 角色名称
    private String level; // 角色等级
    private String gold; // 角色当前游戏币总值
    /**
     * Kept as a string like the other fields; this class fixes no unit or format for it.
     */
    private String onlinetime; // 进入游戏时间

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getOnlinetime() {
        return onlinetime;
    }

    public void setOnlinetime(String onlinetime) {
        this.onlinetime = onlinetime;
    }
}
