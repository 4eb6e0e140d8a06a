/*
 * Scrolls a single line of text horizontally across the view in a loop, with two keywords turned
 * into red links the user can tap. The constructors read the screen width and set single-line
 * layout, and init sets the text and a touch listener that dispatches link taps. startScroll
 * places the text past the right edge, and resumeScroll gives a linear Scroller a run to the end
 * of the text, which TextView's computeScroll then advances frame by frame. When a run ends,
 * computeScroll restarts it from the right edge unless the mode is SCROLL_ONCE. pauseScroll and
 * stopScroll set mPaused so that no restart happens.
 */
package com.jalralio.sdk.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralio.sdk.callback.FloastCallBack;

public class ScrollTextView extends TextView {
    private static final String TAG = "Scroll";
    private static final int ROLLING_INTERVAL_DEFAULT = 10000;
    private static final int FIRST_SCROLL_DELAY_DEFAULT = 1000;
    public static final int SCROLL_FOREVER = 100;
    public static final int SCROLL_ONCE = 101;
    private Scroller mScroller;
    private int mRollingInterval;
    private int mFirstScrollDelay;
    private int mScrollMode;
    private FloastCallBack listener;
    private int mXPaused = 0;
    /**
     * mPaused starts true because resumeScroll only proceeds from a paused state; mXPaused is the
     * x position the next run starts from.
     */
    private boolean mPaused = true;
    private boolean mFirst = true;
    private int width;
    private WindowManager wm;

    public ScrollTextView(Context context) {
        super(context, null);
        wm = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        initView();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        wm = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        initView();
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        wm = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        initView();
    }

    private void initView() {
        // With the default of 10000 this gives 5000 ms to scroll a distance equal to the text's
        // width.
        mRollingInterval = ROLLING_INTERVAL_DEFAULT / 2; // 速度
        mScrollMode = SCROLL_FOREVER;
        mFirstScrollDelay = FIRST_SCROLL_DELAY_DEFAULT / 10;
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // This is the screen width, not the view width, and it is used only for the starting
        // position in startScroll.
        width = dm.widthPixels;
        this.setSingleLine();
        // A single line with no ellipsis keeps the whole text on one line, so its full width can
        // be scrolled.
        this.setEllipsize(null);
    }

    public void init(String msg, String url) {
        this.setTextColor(Color.parseColor("#FEAB8B"));
        this.setText(checkText(msg, url));
        this.setOnTouchListener(new LinkMovementMethodOverride());
    }

    public void setOnClickListener(FloastCallBack listen) {
        listener = listen;
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        // Starting at minus the screen width puts the text just past the right edge, so it enters
        // from the right.
        mXPaused = -width;
        mPaused = true;
        mFirst = true;
        resumeScroll();
    }

    public void resumeScroll() {
        if (!mPaused) {
            return;
        }

        // Without horizontal scrolling the text would be laid out within the view's width.
        setHorizontallyScrolling(true);

        if (mScroller == null) {
            mScroller = new Scroller(getContext(), new LinearInterpolator());
            // Registering the scroller with TextView lets its computeScroll move the text to the
            // scroller's current x.
            setScroller(mScroller);
        }

        int scrollingLen = calculateScrollingLen();
        // Distance runs from the start x to the end of the text.
        final int distance = scrollingLen - mXPaused;
        // 滚动时长按剩余距离占文字总宽度的比例折算
        final int duration = Double.valueOf(mRollingInterval * distance * 1.00
                / scrollingLen).intValue();
        // For a 540 px text starting at -1080, distance is 1620 and duration is 5000*1620/540 =
        // 15000 ms, so speed stays the same whatever the start point. An empty text has a width of
        // 0; the double division then yields Infinity, which intValue turns into
        // Integer.MAX_VALUE.
        mScroller.startScroll(mXPaused, 0, distance, 0, duration);
        invalidate();
        // This is cleared last, so computeScroll treats a finished scroller as the end of a run
        // only once a run has been started.
        mPaused = false;
    }

    public void pauseScroll() {
        if (null == mScroller) {
            return;
        }

        if (mPaused) {
            return;
        }

        mPaused = true;
        // Keeping the current x lets resumeScroll continue from the same spot, with a duration
        // scaled to the remaining distance.
        mXPaused = mScroller.getCurrX();
        mScroller.abortAnimation();
    }

    public void stopScroll() {
        if (null == mScroller) {
            return;
        }

        mPaused = true;
        // Replaces any running scroll with a zero-length one at x 0; with mPaused set,
        // computeScroll will not start a new run.
        mScroller.startScroll(0, 0, 0, 0, 0);
    }

    private int calculateScrollingLen() {
        TextPaint tp = getPaint();
        Rect rect = new Rect();
        String strTxt = getText().toString();
        tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
        // Returns the width in pixels of the text's drawn bounds for the current paint, which is
        // the scroll distance beyond the start offset.
        return rect.width();
    }

    @Override
    public void computeScroll() {
        if (null == mScroller) {
            return;
        }

        // A finished scroller with mPaused false means a run reached its end, rather than being
        // paused or stopped.
        if (mScroller.isFinished() && (!mPaused)) {
            if (mScrollMode == SCROLL_ONCE) {
                stopScroll();
                return;
            } else {
                mPaused = true;
                // Later runs start one view width to the left, measured with getWidth rather than
                // the screen width used by startScroll, so the text re-enters from the view's
                // right edge.
                mXPaused = getWidth() * -1;
                mFirst = false;
                resumeScroll();
            }
        }

        // TextView's computeScroll advances the scroller and scrolls to its position, after any
        // restart above.
        super.computeScroll();
    }

    /**
     * Get the duration spent on scrolling.
     *
     * @return Duration in milliseconds.
     */
    public int getRndDuration() {
        return mRollingInterval;
    }

    /**
     * Set the duration spent on scrolling for one rolling.
     *
     * @param duration Duration in milliseconds.
     */
    public void setRndDuration(int duration) {
        mRollingInterval = duration;
    }

    public void setScrollMode(int mode) {
        mScrollMode = mode;
    }

    public int getScrollMode() {
        return mScrollMode;
    }

    public void setScrollFirstDelay(int duration) {
        mFirstScrollDelay = duration;
    }

    public int getScrollFirstDelay() {
        return mFirstScrollDelay;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public class LinkMovementMethodOverride implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            if (text instanceof Spanned) {
                Spanned buffer = (Spanned) text;
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_DOWN) { // 返回事件的类型为松开按键或者按下
                    int x = (int) event.getX(); // 返回事件的坐标为横坐标
                    int y = (int) event.getY(); // 返回事件的坐标为纵坐标

                    x -= widget.getTotalPaddingLeft(); // 判断用户是否触摸到字上
                    y -= widget.getTotalPaddingTop();

                    // Adding the scroll offset turns the touch point into a position in the
                    // laid-out text, so a tap lands on the character currently under the finger
                    // while the text moves.
                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    // Spans found at a single offset are the ones covering the character under the
                    // touch.
                    ClickableSpan[] links = buffer.getSpans(off, off,
                            ClickableSpan.class);
                    if (links.length != 0) { // 用户触摸到了.
                        if (action == MotionEvent.ACTION_UP) {
                            try {
                                links[0].onClick(widget);
                            } catch (Exception e) {
                                // A failure in the link's click handler shows a short toast
                                // instead of propagating.
                                Toast.makeText(getContext(), "访问出错了,请联系客服", Toast.LENGTH_SHORT).show();
                            }

                        }
                        // Both down and up on a link are consumed: consuming the down keeps the
                        // rest of the gesture coming to this listener, and the click runs only on
                        // up.
                        return true;
                    }
                }
            }
            // Touches off any link, and all other actions, fall through to the view's own
            // handling.
            return false;
        }
    }

    private Spanned checkText(String text, String url) {
        // Each occurrence of the two keywords becomes a red anchor pointing at url. Html.fromHtml
        // turns each anchor into a clickable URLSpan, which the touch listener above dispatches.
        text = text
                .replace(
                        "更新",
                        String.format(
                                "<font color=\"red\" ><a href=\"%s\" download=\"\" >更新</a></font>",
                                url));
        text = text.replace("充值", String.format(
                "<font color=\"red\" ><a href=\"%s\" download=\"\" >充值</a></font>",
                url));
        return Html.fromHtml(text);
    }

    /**
     * jar包里资源的ID（R.java访问不到jar包里生成的R文件）
     */
    private int getResources(Context context, String name, String type) {
        // Looks up a resource id by name and type in the app's own package; getIdentifier returns
        // 0 when no such resource exists.
        return context.getResources().getIdentifier(name, type,
                context.getPackageName());
    }

}
