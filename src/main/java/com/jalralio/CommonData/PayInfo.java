/*
 * Plain holder for statistics recharge fields, with underscore names and getter/setter pairs that
 * pass values through unchanged. Amounts and gold counts are strings, so no parsing or range check
 * happens here, and unset fields stay null. It shares its simple name with
 * com.jalralio.sdk.model.PayInfo, which carries order parameters, so imports must pick the right
 * package.
 */
package com.jalralio.CommonData;

/**
 * 数据统计充值参数
 */
public class PayInfo {

    private String income_channel; // 充值渠道
    private String income_pid; // 充值商品ID
    private String order_id; // 订单号
    private String income_currency; // 货币类型
    /**
     * A string with no currency of its own; the currency is held separately in income_currency.
     */
    private String income_money; // 充值金额
    private String income_gold; // 购买的游戏币数量
    private String free_gold; // 赠送的游戏币数量

    public String getIncome_channel() {
        return income_channel;
    }

    public void setIncome_channel(String income_channel) {
        this.income_channel = income_channel;
    }

    public String getIncome_pid() {
        return income_pid;
    }

    public void setIncome_pid(String income_pid) {
        this.income_pid = income_pid;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getIncome_currency() {
        return income_currency;
    }

    public void setIncome_currency(String income_currency) {
        this.income_currency = income_currency;
    }

    public String getIncome_money() {
        return income_money;
    }

    public void setIncome_money(String income_money) {
        this.income_money = income_money;
    }

    public String getIncome_gold() {
        return income_gold;
    }

    public void setIncome_gold(String income_gold) {
        this.income_gold = income_gold;
    }

    public String getFree_gold() {
        return free_gold;
    }

    public void setFree_gold(String free_gold) {
        this.free_gold = free_gold;
    }
}
