/*
 * Payment result: order id and code on success, message and code on failure.
 */
package com.jalralio.sdk.callback;

public interface PPayListener {

    public void onPaySuccess(String orderId, String orderCode);

    public void onPayFailure(String message, String orderCode);

}
