/*
 * Dialog base that swallows the Back key, looks up views by resource name and hides the system
 * bars each time it is shown.
 */
package com.jalralio.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.jalralio.sdk.utils.PTools;

/**
 * 简单封装的BaseDialog
 */

public class PBaseDialog extends Dialog {

    /**
     * Kept to resolve view names to ids in PFindViewById.
     */
    private Context context;

    public PBaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PBaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected PBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * 屏蔽手机物理返回按钮
     * 如果希望返回时返回上一页需要重写这个方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the first Back press so it is consumed, and Dialog's own onKeyDown is
        // never called, so Back does not cancel the dialog. Every other key returns false.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }

    public <T extends View> T PFindViewById(String id) {
        // T is inferred from the caller's assignment, so a view of the wrong type fails with
        // ClassCastException at the call site.
        return super.findViewById(PTools.getResId(context, "id", id));
    }

    @Override
    public void show() {
        super.show();
        // Called after super.show so the flags apply to the window that is now on screen.
        hideBottomUIMenu();
    }

    /**
     * 隐藏底部虚拟按键 适应全面屏（虚拟按键可隐藏）
     */
    private void hideBottomUIMenu() {
        // API 12 to 18 hide the navigation bar; from API 19 the navigation and status bars are
        // hidden in sticky immersive mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // for new api versions.
            View decorView = getWindow().getDecorView();
            // In sticky immersive mode a swipe reveals the bars briefly, and they then hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
