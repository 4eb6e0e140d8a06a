/*
 * Single-int bean; status reads 0 when never set.
 */
package com.jalralio.sdk.model;

/**
 * 登录开关: status 为 0 时走渠道登录。
 */
public class LoginSwitch {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
