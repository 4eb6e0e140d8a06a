/*
 * Callbacks a countdown delivers: a tick carrying an int time, then finish.
 */
package com.jalralio.sdk.countdowntimer;

public interface OnCountDownTimerListener {
    void onTick(int time);


    void onFinish();
}
