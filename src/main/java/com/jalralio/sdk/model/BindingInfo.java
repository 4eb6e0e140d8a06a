/*
 * Plain holder for a username, mobile phone number and message string.
 */
package com.jalralio.sdk.model;

public class BindingInfo {

    public String username;
    public String mobile_phone;
    public String msg;

}
