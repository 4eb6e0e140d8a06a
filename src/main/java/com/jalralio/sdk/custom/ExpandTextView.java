/*
 * Enlarges the tappable area of a text view beyond its drawn bounds by installing a TouchDelegate
 * on its parent. The constructors set the margins to 30 pixels above and below and none at the
 * sides. Each layout pass that moves or resizes the view rebuilds the delegate rectangle from the
 * new bounds.
 */
package com.jalralio.sdk.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

public class ExpandTextView extends TextView {
    private final int TOUCH_ADDITION = 0;
    private int mTouchAdditionBottom;
    private int mTouchAdditionLeft;
    private int mTouchAdditionRight;
    private int mTouchAdditionTop;

    private int mPreviousLeft;
    private int mPreviousRight;
    private int mPreviousBottom;
    private int mPreviousTop;

    public ExpandTextView(Context context) {
        super(context);

        // 默认上下各扩大30像素的点击区域
        mTouchAdditionBottom = 30;
        mTouchAdditionLeft = 0;
        mTouchAdditionRight = 0;
        mTouchAdditionTop = 30;

        // The -1 sentinels make the first onLayout see a change, so the delegate is installed on
        // the first layout.
        mPreviousLeft = -1;
        mPreviousRight = -1;
        mPreviousBottom = -1;
        mPreviousTop = -1;
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTouchAdditionBottom = 30;
        mTouchAdditionLeft = 0;
        mTouchAdditionRight = 0;
        mTouchAdditionTop = 30;

        mPreviousLeft = -1;
        mPreviousRight = -1;
        mPreviousBottom = -1;
        mPreviousTop = -1;
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mTouchAdditionBottom = 30;
        mTouchAdditionLeft = 0;
        mTouchAdditionRight = 0;
        mTouchAdditionTop = 30;

        mPreviousLeft = -1;
        mPreviousRight = -1;
        mPreviousBottom = -1;
        mPreviousTop = -1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The delegate is rebuilt only when the bounds differ from the last ones seen, so a layout
        // pass that leaves the view in place keeps the existing delegate.
        if ((left != mPreviousLeft) || (top != mPreviousTop) || (right != mPreviousRight) || (bottom != mPreviousBottom)) {

            mPreviousLeft = left;
            mPreviousTop = top;
            mPreviousRight = right;
            mPreviousBottom = bottom;

            // Layout bounds are in the parent's coordinates, which is what the parent's delegate
            // tests touches against; for bounds 10,100,200,150 the touch area becomes
            // 10,70,200,180.
            TouchDelegate touchDelegate = new TouchDelegate(new Rect(left - mTouchAdditionLeft, top - mTouchAdditionTop, right + mTouchAdditionRight, bottom + mTouchAdditionBottom), this);

            final View parent = (View) getParent();

            // A parent holds one TouchDelegate, so this replaces whatever delegate the parent had
            // before.
            parent.setTouchDelegate(touchDelegate);

        }

    }

}
