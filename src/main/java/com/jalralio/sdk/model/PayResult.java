/*
 * Bean whose fields are public as well as having accessors, so values can be set directly or
 * through the setters with the same effect.
 */
package com.jalralio.sdk.model;

/**
 * 支付地址返回信息; order_id 由 PayPresenter 补上。
 */
public class PayResult {

    public String order_id; // 订单号
    public String pay_url;  // 支付地址,alipays: / weixin: 开头时交给对应应用

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }
}
