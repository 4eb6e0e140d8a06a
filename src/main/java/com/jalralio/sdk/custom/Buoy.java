/*
 * Draggable floating button added straight to the WindowManager, restoring its last position from
 * SPutils and fading while idle. init must run before addBuoy, since init obtains the
 * WindowManager and layout params, reads the screen width and starts the fade timer. A touch stops
 * the fade and restores full opacity, and dragging moves the window. On release, a gesture of more
 * than five moves snaps the button to the left or right edge and saves the position, while a
 * shorter one counts as a click and calls the FloastCallBack. onDestroy removes the view and
 * resets the singleton.
 */
package com.jalralio.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalralio.sdk.callback.FloastCallBack;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.utils.SPutils;

public class Buoy extends ImageView {
    private MyCountDownTimer myCountDownTimer;
    /**
     * Current alpha from 0 to 255; it is reset to 255 on touch and lowered by each fade tick.
     */
    private int alp = 255;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private FloastCallBack listener;
    /**
     * Lowest y the window may be dragged to; init replaces the default with Notice's height.
     */
    private int maskPx = 10;
    /**
     * Touch offset inside the view at ACTION_DOWN; it is subtracted from raw coordinates so the
     * point the finger grabbed stays under the finger.
     */
    private int mTouchX;
    private int mTouchY;
    /**
     * Latest raw screen coordinates of the touch.
     */
    private int x;
    private int y;
    private int width;
    private Context mActivity;

    private static Buoy instance;
    private boolean floast_is_show = false;
    /**
     * Number of ACTION_MOVE events in the current gesture; more than five counts as a drag rather
     * than a click.
     */
    private int move = 0;

    public Buoy(Context context) {
        super(context);
        mActivity = context;
    }

    /**
     * The Activity is used only on first creation; later calls ignore the argument.
     */
    public static Buoy getInstance(Activity context) {
        if (instance == null) {
            synchronized (Buoy.class) {
                if (instance == null) {
                    instance = new Buoy(context);
                }
            }
        }
        return instance;
    }

    public void init(FloastCallBack listener) {

        // Without a listener nothing is set up, so wm and wmParams stay null and addBuoy returns
        // early.
        if (listener == null) return;

        // 获取WindowManager
        wm = (WindowManager) mActivity
                .getSystemService(Context.WINDOW_SERVICE);

        wmParams = PTools.getLayoutParams();

        // 设置点击回调
        setOnClickListener(listener);

        setImageResource(PTools.getResId(mActivity, "drawable", "p_buoy_btn"));

        setBackgroundColor(Color.TRANSPARENT);

        setMaskPx(Notice.getInstance().getHeight());

        // The position is saved as strings under the keys x and y, and a first run uses 0 and 200.
        wmParams.x = Integer.parseInt(SPutils.getUtils(mActivity).getString("x", "0"));
        wmParams.y = Integer.parseInt(SPutils.getUtils(mActivity).getString("y", "200"));

        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        // The screen width feeds the left/right edge snapping in onTouchEvent.
        width = metric.widthPixels; // 屏幕宽度（像素）

        // 获取的是窗口属性,不包括标题栏
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);

        // The fade runs 3 s with a tick every 200 ms, each lowering alpha by 10, so after ten
        // ticks (two seconds) alpha is 155.
        myCountDownTimer = new MyCountDownTimer(3000, 200);
        myCountDownTimer.start();   //开始
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are relative to the screen, unlike getX and getY below, which are
        // relative to the view.
        x = (int) event.getRawX();
        y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                alp = 255;
                move = 0;
                // Cancelling the fade during a touch keeps the button fully opaque until release
                // restarts it.
                myCountDownTimer.cancel();
                setAlpha(alp);
                mTouchX = (int) event.getX();
                mTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                move++;
                // 如果Y轴移动到了顶部控制栏,不再移动
                if (wmParams.y < maskPx) {
                } else {
                    // Once a drag carries y above maskPx, later moves are skipped until release,
                    // where updateViewPosition pins y to maskPx.
                    updateViewPosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Restarting begins a fresh 3-second fade from the alpha of 255 set on
                // ACTION_DOWN.
                myCountDownTimer.start();   //开始

                // Snaps to the nearer edge, so the window x becomes 0 or the screen width. For
                // example, with width 1080, raw x 700 and offset 40, 660 is more than 540, so x
                // becomes 1120 and wmParams.x becomes 1080.
                if ((x - mTouchX) <= width / 2) {
                    x = mTouchX;
                } else {
                    x = mTouchX + width;
                }
                // Only a gesture of more than five moves applies the snap and saves the position;
                // otherwise it is treated as a click.
                if (move > 5) {
                    updateViewPosition();

                    SPutils.getUtils(mActivity).putString("x", "" + wmParams.x);
                    SPutils.getUtils(mActivity).putString("y", "" + wmParams.y);

                    mTouchY = 0;
                    mTouchX = 0;
                } else {
                    OnClick();
                }
                break;
            default:
                break;
        }

        // Consuming every event keeps View's own click handling out, so clicks arrive only through
        // OnClick.
        return true;
    }

    // 更新浮动窗口位置参数
    private void updateViewPosition() {

        // Above the mask line y is pinned to maskPx and only x follows the finger.
        if (wmParams.y < maskPx) {
            wmParams.y = maskPx;
            wmParams.x = x - mTouchX;
        } else {
            wmParams.x = x - mTouchX;
            wmParams.y = y - mTouchY;
        }

        wm.updateViewLayout(this, wmParams);// 刷新显示
    }

    public void OnClick() {

        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * Shown only with a logged-in user and after init. The flag is set only once addView succeeds.
     */
    public void addBuoy() {

        if (PSDKHelper.getNowLoginUser() == null ||
                wmParams == null
                || wm == null)
            return;

        // Guards against adding the same view twice, which WindowManager rejects with an
        // exception.
        if (floast_is_show) {
            return;
        }

        try {
            wm.addView(this, wmParams);
            floast_is_show = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeBuoy() {
        if (wm == null)
            return;

        if (!floast_is_show) {
            return;
        }

        try {
            wm.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is cleared even if removeView threw, so a later addBuoy tries to add the view
        // again.
        floast_is_show = false;
    }

    /**
     * An overload taking FloastCallBack, separate from View.setOnClickListener; it stores the
     * target that OnClick calls.
     */
    public void setOnClickListener(FloastCallBack listener) {
        this.listener = listener;
    }

    public void setMaskPx(int px) {
        this.maskPx = px;
    }

    /**
     * Removes the window first, while wm is still set, then releases the timer and references and
     * clears the singleton so the next getInstance builds a new Buoy.
     */
    public void onDestroy() {
        removeBuoy();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        myCountDownTimer = null;

        wm = null;
        wmParams = null;
        mActivity = null;
        instance = null;
    }

    /**
     * Drives the fade; onFinish does nothing, so the button stays at its last alpha until it is
     * touched.
     */
    public class MyCountDownTimer extends android.os.CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            // 总时长,计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            alp -= 10;
            setAlpha(alp);
        }

        @Override
        public void onFinish() {
        }
    }

}
