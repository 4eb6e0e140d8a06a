/*
 * Shows the amount and one tappable row for each payment method, sends the player to a payment app
 * or web page, and then lets the player confirm the result. Tapping a row asks PayPresenter for a
 * payment URL for the server order id and that row's pay type. The presenter answers through toPay
 * or payFailure. After toPay the check button appears, and tapping it queries the order. The
 * outcome goes to the game's PPayListener together with the game's own order code from payInfo.
 * payTypeModel holds the server order id and the methods, and payInfo holds the amount and the
 * game's order code.
 */
package com.jalralio.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.callback.PPayListener;
import com.jalralio.sdk.common.PConstant;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.Message;
import com.jalralio.sdk.model.PayInfo;
import com.jalralio.sdk.model.PayResult;
import com.jalralio.sdk.model.PayTypeModel;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.presenter.PayPresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.PayView;

/**
 * 支付页面:选择支付方式,打开支付页,查询支付结果
 */
public class PayUI extends PBase<PayView, PayPresenter> implements View.OnClickListener, PayView {

    private TextView p_pay_money;
    private LinearLayout p_pay_types;
    private Button p_pay_check;

    private PayInfo payInfo;
    private PayTypeModel payTypeModel;

    public PayUI(PayInfo payInfo, PayTypeModel payTypeModel) {
        this.payInfo = payInfo;
        this.payTypeModel = payTypeModel;
        p_pay_money.setText("¥" + payInfo.getMoney());
        // With no pay type data, only the amount is shown and no rows are added. An empty
        // pay_detail list gives the same result.
        if (payTypeModel == null || payTypeModel.pay_detail == null) {
            return;
        }
        for (final PayTypeModel.PayDetail detail : payTypeModel.pay_detail) {
            TextView item = new TextView(PSDKHelper.getActivity());
            item.setText(detail.desc);
            item.setGravity(Gravity.CENTER);
            // Padding is in pixels, 24 on each side.
            item.setPadding(24, 24, 24, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // detail is final and captured for each row, so each row sends its own
                    // pay_type for the same order_id.
                    mPresenter.createPayUrl(PayUI.this.payTypeModel.order_id, detail.pay_type);
                }
            });
            p_pay_types.addView(item);
        }
    }

    @Override
    public PayPresenter createPresenter() {
        return new PayPresenter();
    }

    @Override
    public PayView createView() {
        return this;
    }

    @Override
    public String getContentLayout() {
        return "p_pay_main";
    }

    @Override
    public void initView() {
        p_pay_money = thisDialog.PFindViewById("p_pay_money");
        p_pay_types = thisDialog.PFindViewById("p_pay_types");
        p_pay_check = thisDialog.PFindViewById("p_pay_check");
    }

    @Override
    public void initEvent() {
        p_pay_check.setOnClickListener(this);
    }

    @Override
    protected void goBack() {
        // Leaving this screen counts as a failed payment for the game.
        payFailure();
    }

    /**
     * 支付宝,微信链接交给对应应用,其他链接在内置网页打开
     */
    @Override
    public void toPay(PayResult payResult) {
        String url = payResult.getPay_url();
        // Links with either app prefix (AL_FLAG, WX_FLAG) go to the installed app through an
        // ACTION_VIEW intent. If no app handles them, startActivity throws and the player sees the
        // no-payment-app toast instead.
        if (url.startsWith(PConstant.AL_FLAG) || url.startsWith(PConstant.WX_FLAG)) {
            try {
                PSDKHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                PTools.showToast(PSDKHelper.getActivity(), "未安装支付应用");
            }
        } else {
            PSDKHelper.getInstance().webViewUI(url);
        }
        // The check button is shown whichever way the page opened, even after the no-app toast, so
        // the player can still query the order.
        p_pay_check.setVisibility(View.VISIBLE);
    }

    @Override
    public void payFailure() {
        PPayListener payListener = PSDKHelper.getPayListener();
        if (payListener != null) {
            // The game gets the fixed PAYFAILURE message with its own order code. When no listener
            // is set, nothing is reported.
            payListener.onPayFailure(PConstant.PAYFAILURE, payInfo.getOrder());
        }
    }

    /**
     * 用户支付后查询支付结果
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == p_pay_check.getId()) {
            final String orderId = payTypeModel.order_id;
            PRequest.checkOrderResult(PSDKHelper.getNowLoginUser().getUid(), orderId, new PCallBack<Message>() {
                @Override
                public void onSuccess(Message message) {
                    // Success closes the pay dialog before telling the game. The game receives the
                    // server order id and its own order code.
                    dismiss();
                    PPayListener payListener = PSDKHelper.getPayListener();
                    if (payListener != null) {
                        payListener.onPaySuccess(orderId, payInfo.getOrder());
                    }
                }

                @Override
                public void onFailure(HttpStatus status) {
                    // The dialog is not dismissed here, so the player can tap check again. The
                    // server's message is passed to the game.
                    super.onFailure(status);
                    PPayListener payListener = PSDKHelper.getPayListener();
                    if (payListener != null) {
                        payListener.onPayFailure(status.getData().getMsg(), payInfo.getOrder());
                    }
                }
            });
        }
    }
}
