package com.jalralio.sdk.view;

import com.jalralio.sdk.base.PBaseView;
import com.jalralio.sdk.model.PayResult;

/**
 * 支付界面
 */
public interface PayView extends PBaseView {

    /**
     * 支付失败
     */
    void payFailure();

    /**
     * 拿到支付地址,去支付
     */
    void toPay(PayResult payResult);
}
