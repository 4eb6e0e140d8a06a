/*
 * Holds a user record as it comes back: ids, account, temp flag, session id and time, last login
 * time, password, reminder and phone flags, id card and Infant. It converts that record into the
 * two local forms. getUserInfo copies nine fields into a new UserInfo, and getUserEntity copies
 * seven into a new UserEntity. Neither method copies id, remind or infant, and getUserEntity also
 * leaves out ismobile and idcard.
 */
package com.jalralio.sdk.model;

/**
 * 服务器返回信息，方便解析。
 */
public class ServerData {
    private int id;
    private String uid; // 用户id。
    private String account; // 用户账号
    /**
     * A String rather than a boolean, copied through unchanged by both conversion methods.
     */
    private String istemp;   // 是否是临时帐号
    private String sessionid;  // sessionid，网络通讯使用
    private String sessiontime; // session 时间
    /**
     * The capitalised field name differs from the setter's parameter, which is why the setter can
     * assign without this.
     */
    private String LastLoginTime; // 上次登录时间

    private String password;
    /**
     * Not copied by getUserInfo or getUserEntity, so a converted record always starts with its own
     * default.
     */
    private boolean remind;

    // 以下字段防沉迷
    private String idcard; // 身份证
    private boolean ismobile;
    /**
     * Only reachable through getInfant. Both conversion methods drop it, so callers who need it
     * must read it from this object.
     */
    private Infant infant; // 防沉迷信息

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

    public Infant getInfant() {
        return infant;
    }

    public void setInfant(Infant infant) {
        this.infant = infant;
    }

    /**
     * 返回数据框架存储类。
     * @return 返回相应类。
     */
    public UserInfo getUserInfo() {
        // Builds a new UserInfo on each call. Its id stays 0 and remind stays false because
        // neither is copied. The infant record is not carried over either.
        UserInfo userInfo = new UserInfo();
        userInfo.setAccount(getAccount());
        userInfo.setUid(getUid());
        userInfo.setIstemp(getIstemp());
        userInfo.setLastLoginTime(getLastLoginTime());
        userInfo.setPassword(getPassword());
        userInfo.setSessionid(getSessionid());
        userInfo.setSessiontime(getSessiontime());
        userInfo.setIsmobile(isIsmobile());
        userInfo.setIdcard(getIdcard());
        return userInfo;
    }

    public UserEntity getUserEntity(){
        // Same copy as getUserInfo minus ismobile and idcard. The result matches
        // UserInfo.getUserEntity applied to the output of getUserInfo.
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
