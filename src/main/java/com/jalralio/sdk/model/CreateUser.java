/*
 * Mutable holder for a user's uid, name, password and session id, two phone-binding flags, channel
 * uid, name and id, plus an id card string and an Infant record. Most fields are public and also
 * have bean-style accessors, so reading the field or calling the getter gives the same value.
 * idcard and infant are private and reachable only through their getters and setters. Nothing here
 * checks or links the values.
 */
package com.jalralio.sdk.model;

public class CreateUser {
    public String uid;
    public String username;
    public String password;
    public String sessionid;
    /*绑定手机*/
    public boolean bind_open;
    /**
     * Independent of bind_open: no code here keeps the two flags consistent, so force may be true
     * while open is false.
     */
    public boolean bind_open_force;
    public String channelUid; // 渠道uid。
    public String channelUserName; // 渠道登录用户名。
    public String channelid;
    public String channelname;
    /**
     * Private, unlike the fields above, so only getIdcard and setIdcard reach it.
     */
    private String idcard;
    private Infant infant; // 防沉迷信息

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public Infant getInfant() {
        return infant;
    }

    public void setInfant(Infant infant) {
        this.infant = infant;
    }

    /**
     * Accessor pairs wrap public fields, so a direct field write is seen by the getter and the
     * other way round.
     */
    public boolean isBind_open() {
        return bind_open;
    }

    public void setBind_open(boolean bind_open) {
        this.bind_open = bind_open;
    }

    public boolean isBind_open_force() {
        return bind_open_force;
    }

    public void setBind_open_force(boolean bind_open_force) {
        this.bind_open_force = bind_open_force;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    @Override
    public String toString() {
        // Prints the ten public fields but leaves out idcard and infant, so those two never show
        // up in this text.
        return "CreateUser{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", bind_open=" + bind_open +
                ", bind_open_force=" + bind_open_force +
                ", channelUid='" + channelUid + '\'' +
                ", channelUserName='" + channelUserName + '\'' +
                ", channelid='" + channelid + '\'' +
                ", channelname='" + channelname + '\'' +
                '}';
    }

}
