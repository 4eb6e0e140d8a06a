/*
 * Holds the guest switch and guest credentials as a plain bean; status defaults to false and
 * account and password to null until set, and the setters check nothing.
 */
package com.jalralio.sdk.model;

/**
 * 游客开关和游客账号信息。
 */
public class GuestStatus {

    private boolean status;  // 游客开关是否开启
    private String account;  // 游客账号
    private String password; // 游客密码

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
