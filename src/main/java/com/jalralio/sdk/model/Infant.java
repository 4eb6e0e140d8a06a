/*
 * Anti-addiction record that CreateUser, Message and ServerData point to. It holds two ints, ltime
 * and ntime, and two strings, nmsg and msg. Each has a plain accessor with no range checks, so
 * both ints read 0 until set. toString prints all four fields, which makes it the only way here to
 * see the whole record at once.
 */
package com.jalralio.sdk.model;

public class Infant {

    /**
     * Stored exactly as set; this class fixes no unit or range for either int.
     */
    private int ltime;
    private int ntime;
    private String nmsg;
    private String msg;

    public int getLtime() {
        return ltime;
    }

    public void setLtime(int ltime) {
        this.ltime = ltime;
    }

    public int getNtime() {
        return ntime;
    }

    public void setNtime(int ntime) {
        this.ntime = ntime;
    }

    public String getNmsg() {
        return nmsg;
    }

    public void setNmsg(String nmsg) {
        this.nmsg = nmsg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Infant{" +
                "ltime=" + ltime +
                ", ntime=" + ntime +
                ", nmsg='" + nmsg + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
