/*
 * Requests a payment URL for an order and a pay channel and passes the result, tagged with the
 * order id, to the view's toPay; empty inputs or a null response end in payFailure instead.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.model.PayResult;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.view.PayView;

public class PayPresenter extends PBasePresenter<PayView> {


    public void createPayUrl(final String order_id, String payChannel) {
        if(getView() == null) return;
        // A null or empty order id or channel fails at once without a request; the check above
        // makes getView() non-null here.
        if(TextUtils.isEmpty(order_id) || TextUtils.isEmpty(payChannel)){
            getView().payFailure();return;
        }
        LogUtils.d("Point","Create url start");
        PRequest.createPayUrl(order_id, payChannel, new PCallBack<PayResult>() {
            @Override
            public void onSuccess(PayResult payResult) {
                PayView view = getView();
                if (view == null) return;
                if (payResult == null) {
                    view.payFailure();
                    return;
                }
                // The view receives the order id together with the payment data.
                payResult.setOrder_id(order_id);
                view.toPay(payResult);
            }
        });
    }
}
