/*
 * Pausable countdown that ticks on the main looper through one Runnable. start and resume call
 * run(), which fixes an end time in uptime milliseconds and posts the tick. Each tick recomputes
 * the time left from that end time, so late ticks don't drift, reports it in whole seconds rounded
 * up, and reposts for the smaller of the interval and the time left. pause, cancelTimer, stop and
 * reset remove pending ticks; pause and cancelTimer keep the millis left, and stop or the final
 * tick calls onFinish.
 */
package com.jalralio.sdk.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 可暂停/继续的倒计时,在主线程上按间隔回调。
 * onTick 和 getSecondsUntilFinished 给出的都是剩余秒数(不足一秒按一秒算),
 * TimerHelper 用它和秒数比较、保存并上报。
 */
public class CountDownTimerSupport implements ITimerSupport {

    private final long mMillisInFuture;     // 总时长(毫秒)
    private final long mCountDownInterval;  // 回调间隔(毫秒)
    private long mMillisUntilFinished;      // 暂停/停止时的剩余时长(毫秒)
    private long mStopTimeInFuture;         // 运行中时的结束时刻(uptimeMillis)
    /**
     * Starts as FINISH, so pause and resume do nothing until start has been called.
     */
    private TimerState mTimerState = TimerState.FINISH;
    private OnCountDownTimerListener mListener;
    /**
     * Ticks, including the onFinish from the final tick, run on the main thread; stop calls
     * onFinish on whichever thread calls it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after the timer has left START does nothing.
            if (mTimerState != TimerState.START) {
                return;
            }
            long millisLeft = mStopTimeInFuture - SystemClock.uptimeMillis();
            if (millisLeft <= 0) {
                // 倒计时结束
                mMillisUntilFinished = 0;
                mTimerState = TimerState.FINISH;
                if (mListener != null) {
                    mListener.onFinish();
                }
                return;
            }
            if (mListener != null) {
                mListener.onTick(toSeconds(millisLeft));
            }
            // 回调里可能已暂停或取消
            if (mTimerState == TimerState.START) {
                // Reposting for min(left, interval) lands the last tick on the end time. With 2500
                // ms left and a 1000 ms interval, ticks report 3, 2 and 1 at 1000, 1000 and then
                // 500 ms apart, and the next tick sees 0 left and finishes.
                mHandler.postDelayed(this, Math.min(millisLeft, mCountDownInterval));
            }
        }
    };

    /**
     * @param millisInFuture    总时长(毫秒)
     * @param countDownInterval 回调间隔(毫秒)
     */
    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
        mMillisUntilFinished = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mListener = listener;
    }

    /**
     * 从总时长重新开始,随后在主线程回调一次 onTick
     */
    @Override
    public void start() {
        mHandler.removeCallbacks(mTickRunnable);
        // start always restarts from the full duration, even from a pause part-way through.
        mMillisUntilFinished = mMillisInFuture;
        run();
    }

    /**
     * 暂停,保留剩余时长
     */
    @Override
    public void pause() {
        if (mTimerState != TimerState.START) {
            return;
        }
        mHandler.removeCallbacks(mTickRunnable);
        // Clamped at 0 in case the end time passed before the last tick could run.
        mMillisUntilFinished = Math.max(0, mStopTimeInFuture - SystemClock.uptimeMillis());
        mTimerState = TimerState.PAUSE;
    }

    /**
     * 从暂停时的剩余时长继续
     */
    @Override
    public void resume() {
        if (mTimerState != TimerState.PAUSE) {
            return;
        }
        // run() sets a new end time from the saved remainder, so time spent paused is not counted.
        run();
    }

    /**
     * 提前结束,剩余时长归零并回调 onFinish
     */
    @Override
    public void stop() {
        mHandler.removeCallbacks(mTickRunnable);
        mMillisUntilFinished = 0;
        mTimerState = TimerState.FINISH;
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    /**
     * 停止计时并恢复到总时长,等待再次 start
     */
    @Override
    public void reset() {
        mHandler.removeCallbacks(mTickRunnable);
        // Unlike stop, reset leaves the listener uncalled and restores the full duration instead
        // of 0.
        mMillisUntilFinished = mMillisInFuture;
        mTimerState = TimerState.FINISH;
    }

    /**
     * 取消计时,不再回调
     */
    public void cancelTimer() {
        // Only a running timer has a live end time; in PAUSE or FINISH the saved remainder is
        // already correct and is left as is.
        if (mTimerState == TimerState.START) {
            mMillisUntilFinished = Math.max(0, mStopTimeInFuture - SystemClock.uptimeMillis());
        }
        mHandler.removeCallbacks(mTickRunnable);
        mTimerState = TimerState.FINISH;
    }

    /**
     * 剩余时间,单位为秒(不足一秒按一秒算),结束后为 0
     */
    public int getSecondsUntilFinished() {
        long millisLeft = mMillisUntilFinished;
        if (mTimerState == TimerState.START) {
            millisLeft = Math.max(0, mStopTimeInFuture - SystemClock.uptimeMillis());
        }
        return toSeconds(millisLeft);
    }

    // 按剩余时长开始计时,第一次回调投递到主线程
    private void run() {
        mStopTimeInFuture = SystemClock.uptimeMillis() + mMillisUntilFinished;
        mTimerState = TimerState.START;
        mHandler.post(mTickRunnable);
    }

    private static int toSeconds(long millis) {
        // Ceiling division: 0 gives 0, 1 and 1000 give 1, 1001 gives 2.
        return (int) ((millis + 999) / 1000);
    }
}
