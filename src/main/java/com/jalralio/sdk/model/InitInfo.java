/*
 * Plain bean for the four init strings the game sets before initSDK: site, key, aid and channel
 * id. Setters store values unchecked, so any field the game skips stays null.
 */
package com.jalralio.sdk.model;

/**
 * 初始化参数,由游戏创建后传给 initSDK。
 */
public class InitInfo {

    private String site;      // 渠道
    private String key;       // 签名密钥
    private String aid;       // 游戏aid
    private String channelId; // 渠道id

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
