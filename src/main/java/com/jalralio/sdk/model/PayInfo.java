/*
 * Bean for six order parameters, all strings, so money is neither parsed nor checked here, and
 * unset fields stay null. It shares its simple name with com.jalralio.CommonData.PayInfo, which
 * holds statistics fields, so imports must choose the right one.
 */
package com.jalralio.sdk.model;

/**
 * 支付参数,由游戏创建后传给 pay。
 */
public class PayInfo {

    private String order;    // 游戏订单号
    private String roleid;   // 角色id
    private String rolename; // 角色名
    private String serverid; // 区服id
    private String money;    // 金额
    private String waresid;  // 商品id

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getWaresid() {
        return waresid;
    }

    public void setWaresid(String waresid) {
        this.waresid = waresid;
    }
}
