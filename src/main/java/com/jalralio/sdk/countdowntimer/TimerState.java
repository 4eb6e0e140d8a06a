/*
 * Named states of a countdown timer: started, paused or finished.
 */
package com.jalralio.sdk.countdowntimer;

public enum TimerState {
    /**
     * 开始
     */
    START,

    /**
     * 暂停
     */
    PAUSE,


    FINISH


}
