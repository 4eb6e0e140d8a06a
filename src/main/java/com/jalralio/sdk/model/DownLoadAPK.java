/*
 * Update info: an int status, a download URL, version strings and an is_force string.
 */
package com.jalralio.sdk.model;

public class DownLoadAPK {

    public int status;
    public String download_url;
    public String version_name;
    public String version_code;
    public String is_force;

}
