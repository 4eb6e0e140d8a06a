/*
 * Shows "..." as the button label while a finger is pressed or moving on it. On release, cancel or
 * any other touch action it restores the label captured at construction, and it leaves click
 * handling to Button.
 */
package com.jalralio.sdk.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class SelectorButton extends Button {
    private CharSequence currentText = "确定";
    /*
     * 当使用代码动态创建一个SelectorButton类的时候使用的构造函数
     */
    public SelectorButton(Context context) {
        super(context);
        // Captured after super, so it holds the text the button was built with and replaces the
        // initial value. A later setText is not captured, so release restores this value.
        currentText=getText();
    }

    /*
     * 当从XML中定义组件的时候会调用这个构造函数
     */
    public SelectorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentText=getText();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.setText("...");
                break;

            case MotionEvent.ACTION_UP:
                this.setText(currentText);
                break;

            case MotionEvent.ACTION_MOVE:
                this.setText("...");
                break;

            default:
                this.setText(currentText);
        }
        return super.onTouchEvent(event);
    }

    public SelectorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        currentText=getText();

    }
}
