/*
 * Host activity that wires the SDK the way a game would. onCreate builds a single login button and
 * writes the server address from the intent under four SPutils keys. It then sets init, login and
 * logout listeners that only print, and only after that calls initSDK. The lifecycle, permission
 * and activity-result callbacks are forwarded to the PSDKHelper singleton, the one object all of
 * these calls share.
 */
package com.jalralio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalralio.sdk.callback.PInitListener;
import com.jalralio.sdk.callback.PLoginListener;
import com.jalralio.sdk.callback.PLogoutListener;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.InitInfo;
import com.jalralio.sdk.model.UserEntity;
import com.jalralio.sdk.utils.SPutils;

/**
 * The game's part only: stores the server addresses, sets listeners that print each call,
 * initialises the SDK, logs in from its own button and forwards its lifecycle to the SDK.
 */
public class GameActivity extends Activity {

    /** The platform server's address, handed in by whoever starts the game. */
    public static final String EXTRA_SERVER = "server";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSDKHelper.getInstance().login();
            }
        });
        setContentView(login);

        // All four URL keys get the same address, so every SDK request in this run goes to one
        // server. getStringExtra returns null when the extra is absent, and that null is what
        // putString receives.
        String server = getIntent().getStringExtra(EXTRA_SERVER);
        SPutils sp = SPutils.getUtils(this);
        sp.putString("platform_url", server);
        sp.putString("pay_url", server);
        sp.putString("fcm_url", server);
        sp.putString("data_url", server);

        // Site and key match the values ExampleRun passes to PlatformServer; aid and channel id
        // are fixed example values.
        InitInfo info = new InitInfo();
        info.setSite("examplesite");
        info.setKey("examplekey");
        info.setAid("A100");
        info.setChannelId("1");

        // Listeners are registered before initSDK is called, so any callback the SDK raises from
        // init onward reaches them.
        PSDKHelper sdk = PSDKHelper.getInstance();
        sdk.setInitListener(new PInitListener() {
            public void onInitSuccess(String message) { System.out.println("onInitSuccess: " + message); }
            public void onInitFailure(String message) { System.out.println("onInitFailure: " + message); }
        });
        // The printed uid and account are the visible sign that a login went through in a test
        // run.
        sdk.setLoginListener(new PLoginListener() {
            public void onLoginSuccess(UserEntity user) {
                System.out.println("onLoginSuccess: uid=" + user.getUid() + " account=" + user.getAccount());
            }
            public void onLoginFailure(String message) { System.out.println("onLoginFailure: " + message); }
            public void onChannelLogin() { System.out.println("onChannelLogin"); }
        });
        sdk.setLogoutListener(new PLogoutListener() {
            public void onLogoutSuccess(String message) { System.out.println("onLogoutSuccess: " + message); }
            public void onLogoutFailure(String message) { System.out.println("onLogoutFailure: " + message); }
        });
        sdk.initSDK(this, info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PSDKHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PSDKHelper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PSDKHelper.getInstance().onDestroy();
    }

    /**
     * The result is handed straight to the SDK without calling super; this activity requests no
     * permissions of its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PSDKHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PSDKHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
