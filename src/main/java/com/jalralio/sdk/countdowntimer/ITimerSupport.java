/*
 * Control operations a countdown exposes: start, pause, resume, stop, reset.
 */
package com.jalralio.sdk.countdowntimer;

public interface ITimerSupport {

    void start();


    void pause();


    void resume();


    void stop();


    void reset();
}
