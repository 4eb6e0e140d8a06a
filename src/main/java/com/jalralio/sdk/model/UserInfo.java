/*
 * Holds a user's stored fields behind getters and setters: id, uid, account, temp flag, session id
 * and time, last login time, password, reminder and phone flags, and id card. toString prints all
 * eleven fields. getUserEntity copies seven of them into a new UserEntity, the same subset that
 * ServerData.getUserEntity copies. No setter validates its input, and there is no Infant field, so
 * anti-addiction data does not travel through this type.
 */
package com.jalralio.sdk.model;

public class UserInfo {
    /**
     * Defaults to 0. ServerData.getUserInfo never sets it, so a converted record reads 0 until
     * setId is called.
     */
    private int id;
    private String uid; // 用户id。
    private String account; // 用户账号
    private String istemp;   // 是否是临时帐号
    private String sessionid;  // sessionid，网络通讯使用
    private String sessiontime; // session 时间
    private String LastLoginTime; // 上次登录时间
    private String password;
    /**
     * Defaults to false and is likewise not filled by ServerData.getUserInfo.
     */
    private boolean remind;
    private String idcard;

    private boolean ismobile;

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
    public void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRemind() {
        return remind;
    }
    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public String getIdcard() {
        return idcard;
    }
    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public boolean isIsmobile() {
        return ismobile;
    }

    public void setIsmobile(boolean ismobile) {
        this.ismobile = ismobile;
    }

    @Override
    public String toString() {
        // Covers every field, so the password and id card appear in the output text as stored.
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", account='" + account + '\'' +
                ", istemp='" + istemp + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", sessiontime='" + sessiontime + '\'' +
                ", LastLoginTime='" + LastLoginTime + '\'' +
                ", password='" + password + '\'' +
                ", id=" + id +
                ", remind=" + remind +
                ", ismobile=" + ismobile +
                ", idcard='" + idcard + '\'' +
                '}';
    }

    /**
     * Returns a new UserEntity on each call. id, remind, ismobile and idcard are not carried over,
     * so the entity holds only the seven account and session fields.
     */
    public UserEntity getUserEntity(){
        UserEntity userEntity = new UserEntity();
        userEntity.setAccount(getAccount());
        userEntity.setUid(getUid());
        userEntity.setIstemp(getIstemp());
        userEntity.setLastLoginTime(getLastLoginTime());
        userEntity.setPassword(getPassword());
        userEntity.setSessionid(getSessionid());
        userEntity.setSessiontime(getSessiontime());
        return userEntity;
    }
}
