/*
 * Receives the result of a WeChat login request that the WeChat app delivers to this activity,
 * turns it into a success or failure callback on the listener held by the WXLogin singleton, and
 * then closes itself. The IWXAPI taken from the same singleton is given each incoming intent, from
 * onCreate and from onNewIntent, and it calls onResp back on this object.
 */
package com.wx.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.wx.platform.WXActivityHandler;
import com.wx.sdk.callback.WXCallListener;
import com.wx.sdk.common.WXLogin;

public class WXEntryActivityHandler extends WXActivityHandler implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once here and reused by onNewIntent; while it is null, incoming intents are
        // ignored.
        wxApi = WXLogin.getInstance().getIWXAPI();
        try {
            Intent intent = getIntent();
            if (wxApi != null) {
                wxApi.handleIntent(intent, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest delivery, not the one
        // that created the activity.
        setIntent(intent);
        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        WXCallListener wxCallListener = WXLogin.getInstance().getWxCallListener();
        // Without a listener the result cannot be reported, so a toast is shown and the activity
        // closes before the error code is read.
        if (null == wxCallListener) {
            Toast.makeText(this, "授权失败,请重新授权", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The code reaches the listener only when it is non-empty; an ERR_OK response
                    // of any other type calls neither callback.
                    String code = ((SendAuth.Resp) resp).code;
                    if (TextUtils.isEmpty(code)) {
                        wxCallListener.wxLoginFailure("授权失败,授权码异常");
                    } else {
                        wxCallListener.wxLoginSuccess(code);
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                wxCallListener.wxLoginFailure(resp.errStr);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                wxCallListener.wxLoginFailure(resp.errStr);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                wxCallListener.wxLoginFailure(resp.errStr);
                break;
            default:
                wxCallListener.wxLoginFailure("授权失败,未知错误");
                break;
        }
        // Every switch branch ends here, so each response closes the activity.
        finish();
    }
}
