/*
 * Holds two private service contact strings, a QQ value and a telephone value. Each has a plain
 * getter and setter with no checks and no defaults beyond null.
 */
package com.jalralio.sdk.model;

public class HelpInfo {

    private String service_qq;
    private String service_tel;

    public String getService_qq() {
        return service_qq;
    }

    public void setService_qq(String service_qq) {
        this.service_qq = service_qq;
    }

    public String getService_tel() {
        return service_tel;
    }

    public void setService_tel(String service_tel) {
        this.service_tel = service_tel;
    }
}
