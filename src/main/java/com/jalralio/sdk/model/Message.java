/*
 * Holds a message string, a bind string and an Infant record. msg and bind are public and also
 * have accessors, while infant is private behind its getter and setter.
 */
package com.jalralio.sdk.model;

public class Message {

    private Infant infant;
    public String msg;
    public String bind;

    public Infant getInfant() {
        return infant;
    }

    public void setInfant(Infant infant) {
        this.infant = infant;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }
}
