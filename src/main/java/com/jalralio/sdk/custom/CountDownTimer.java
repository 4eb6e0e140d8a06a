/*
 * Handler-driven countdown that reports the whole seconds left once a second and supports pause
 * and resume. start fixes an absolute end time from elapsedRealtime and posts the first message.
 * Each handled message ticks and reschedules itself until the end time or cancel. pause records
 * the remaining milliseconds and stops the chain at its next message, and resume rebuilds the end
 * time from them.
 */
package com.jalralio.sdk.custom;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class CountDownTimer {

    private static final int MSG = 1;


    private final long mMillisInFuture;

    private final long mCountdownInterval;

    private long mStopTimeInFuture;

    private boolean mCancelled = false;

    private boolean mPaused = false;

    private long mPauseTime;

    /**
     * 倒计时回调接口
     *
     */
    public interface Callback {
        /**
         * 倒计时时触发
         *
         * @param time 剩余的秒数
         */
        void onTick(int time);

        /**
         * 倒计时结束时触发
         */
        void onFinish();
    }

    private Callback mCallback;

    /**
     * The duration is given in seconds, and the tick interval is fixed at one second.
     */
    public CountDownTimer(long second, Callback callback) {
        mMillisInFuture = second * 1000;
        mCountdownInterval = 1000;
        mCallback = callback;
    }

    public final void cancel() {
        mHandler.removeMessages(MSG);
        mCancelled = true;
    }

    public final synchronized CountDownTimer start() {
        // A non-positive duration finishes at once without posting anything.
        if (mMillisInFuture <= 0) {
            mCallback.onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        mCancelled = false;
        mPaused = false;
        return this;
    }

    public int pause() {
        // Returns the whole seconds left, truncated, so 4750 ms remaining gives 4.
        mPauseTime = mStopTimeInFuture - SystemClock.elapsedRealtime();
        mPaused = true;
        return Integer.parseInt(mPauseTime / 1000 + "");
    }

    public int resume() {
        mStopTimeInFuture = mPauseTime + SystemClock.elapsedRealtime();
        mPaused = false;
        // A tick still queued from before the pause is dropped, so only one chain runs.
        mHandler.removeMessages(MSG);
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return Integer.parseInt(mPauseTime / 1000 + "");
    }

    /**
     * new Handler() binds to the constructing thread's Looper, so the callbacks run on that
     * thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer.this) {
                // While paused, the pending message lapses without rescheduling, which ends the
                // chain until resume.
                if (mPaused) return;
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    mCallback.onFinish();
                } else if (millisLeft < mCountdownInterval) { // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    // Ticks report truncated seconds, so 3500 ms left gives onTick(3).
                    mCallback.onTick(Integer.parseInt("" + millisLeft / 1000));
                    long delay;
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    delay = mCountdownInterval - lastTickDuration;
                    while (delay < 0) delay += mCountdownInterval;
                    if (!mCancelled) {
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }
            }
        }
    };


}
