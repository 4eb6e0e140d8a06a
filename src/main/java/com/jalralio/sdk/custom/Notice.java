/*
 * Shows one shared banner of scrolling text as a window added through the WindowManager, and
 * brings it back a set number of minutes after the user closes it. init must run first to inflate
 * the layout, set the window parameters and build the timer. addNotice and removeNotice then add
 * and remove that view, guarded by floast_is_show. Closing starts the timer and sets isRunning,
 * which blocks addNotice until the timer's onFinish clears the flag and adds the banner again.
 * onDestroy tears everything down and clears the shared instance, so the next getInstance builds a
 * fresh one.
 */
package com.jalralio.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalralio.sdk.utils.PTools;

/**
 * 顶部公告
 * 单例模式
 */
public class Notice {
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private ScrollTextView scroll;
    private View view;
    private MyCountDownTimer myCountDownTimer;
    /**
     * floast_is_show tracks whether the view is currently added to the window manager; isRunning
     * is true while the reappearance timer counts down.
     */
    private boolean floast_is_show = false;
    private boolean isRunning = false;

    private static Notice instance;

    private Notice() {

    }

    public static Notice getInstance() {
        if (instance == null) {
            synchronized (Notice.class) {
                if (instance == null)
                    instance = new Notice();
            }
        }
        return instance;
    }

    public void init(Activity context, String text, String url, int minutes) {
        this.wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = PTools.getLayoutParams();
        // 浮动窗口总是出现在屏幕的最上边，因此y值直接加了状态栏的高度，但在有些平台，
        // 全屏的界面是不包含状态栏在内的，这时可能需要将y的值调整一下。
        if (isStatusBarShown(context))
            wmParams.y = getStatusBarHeight(context);
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        view = View.inflate(context, PTools.getResId(context, "layout",
                "p_notice_main"), null);
        scroll = view.findViewById(PTools.getResId(context, "id",
                "p_notice_roll"));
        view.setAlpha(0.7f);
        ImageView close = view.findViewById(PTools.getResId(context, "id",
                "p_notice_close"));
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeNotice();
                if (myCountDownTimer != null) {
                    // isRunning is set before start so that any addNotice call made during the
                    // countdown is ignored.
                    isRunning = true;
                    myCountDownTimer.start();
                }
            }
        });
        scroll.init(text, url);
        // Duration and tick interval are both the delay, so the timer reaches onFinish once after
        // it. The product is computed in int before widening to long, so 5 minutes gives 300000 ms
        // and values above 35791 minutes overflow.
        myCountDownTimer = new MyCountDownTimer(minutes * 60 * 1000,
                minutes * 60 * 1000);
    }

    /**
     * 添加公告
     */
    public void addNotice() {
        if (scroll == null || view == null || wm == null)
            return;
        if (floast_is_show || isRunning)
            return;
        // The flag is set only once addView succeeds, so a failed add is tried again by the next
        // addNotice.
        try {
            scroll.startScroll();
            wm.addView(view, wmParams);
            floast_is_show = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 移除公告
     */
    public void removeNotice() {
        if (scroll == null || view == null || wm == null)
            return;
        if (!floast_is_show)
            return;
        try {
            scroll.stopScroll();
            wm.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike addNotice, the flag is cleared even when removeView throws.
        floast_is_show = false;

    }

    public int getHeight() {
        if (scroll != null) {
            // A measure spec of 0 is UNSPECIFIED, so the measured height is the height the text
            // wants, with no limit from a parent.
            scroll.measure(0, 0);
            return scroll.getMeasuredHeight();
        } else
            return 0;


    }

    public void onDestroy() {
        removeNotice();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        if (scroll != null) {
            scroll.stopScroll();
        }
        myCountDownTimer = null;
        wm = null;
        wmParams = null;
        scroll = null;
        view = null;
        floast_is_show = false;
        isRunning = false;
        // Clearing the instance means a later getInstance creates a new object that needs init
        // again.
        instance = null;
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    /**
     * 状态栏是否没有隐藏
     */
    private boolean isStatusBarShown(Activity context) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // Masking out FLAG_FULLSCREEN leaves the flags unchanged exactly when that bit is clear,
        // so this returns true when the window is not full screen.
        return (params.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN) == params.flags;
    }


    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            isRunning = false;
            addNotice();
        }

    }

}
