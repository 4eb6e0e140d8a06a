/*
 * Holds the channel site, data key and game id that the statistics reporter puts into each request
 * and into its signature.
 */
package com.jalralio.CommonData;

/**
 * 数据统计SDK参数
 */
public class InitDataInfo {


    private String data_site; // 渠道标识

    private String data_key; // 游戏密匙

    private String aid; // 游戏id

    public String getDataSite() {
        return data_site;
    }

    public void setDataSite(String new_site) {
        data_site = new_site;
    }

    public String getDataKey() {
        return data_key;
    }

    public void setDataKey(String newKey) {
        this.data_key = newKey;
    }

    public String getAid() {
        // Removes every letter A from the stored id, so an id stored as A123 is sent as 123.
        return aid.replace("A", "");
    }

    public void setAid(String new_aid) {
        aid = new_aid;
    }

}
