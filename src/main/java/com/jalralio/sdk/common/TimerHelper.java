/*
 * Counts down a per-user allowance of seconds for the logged-in user and warns once when the
 * remaining time reaches a threshold. At zero it either calls PSDKHelper certification or shows a
 * message whose button finishes the activity and kills the process. The single shared instance
 * holds the running CountDownTimerSupport and the user, so create must run before pause and resume
 * do anything. Remaining seconds are stored under a key built from PTools.getSimpleDateFormat()
 * and the uid. pause both saves them and reports them through PRequest.infant, so a later create
 * continues from the smaller saved amount.
 */
package com.jalralio.sdk.common;

import android.text.TextUtils;

import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.countdowntimer.CountDownTimerSupport;
import com.jalralio.sdk.countdowntimer.OnCountDownTimerListener;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.utils.PAlertManager;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.utils.SPutils;

/**
 * Registered as its own timer's listener, so onTick and onFinish receive this helper's countdown.
 */
public class TimerHelper implements OnCountDownTimerListener {
    private static TimerHelper instance;
    private CountDownTimerSupport timer; // 执行对象
    private UserInfo mUserInfo;
    /**
     * Threshold in seconds for the one-time warning, where 0 means no warning; isTip records that
     * the warning was already shown.
     */
    private int tip_time = 0;
    private boolean isTip;
    private String tip_msg;
    private String total_msg;

    private TimerHelper() {

    }

    public static TimerHelper getInstance() {
        if (instance == null) {
            synchronized (TimerHelper.class) {
                if (instance == null) {
                    instance = new TimerHelper();
                }
            }
        }
        return instance;
    }

    public void create(int total, int tip, String tip_msg, String total_msg) {

        // A zero allowance starts nothing and leaves any running timer untouched, because it
        // returns before cancel.
        if (total == 0) return;

        // cancel clears the user, the messages and the threshold as well as the timer, which is
        // why the fields below are set after it.
        if (timer != null)
            cancel();

        mUserInfo = PSDKHelper.getNowLoginUser();

        isTip = false;
        this.tip_msg = tip_msg;
        this.total_msg = total_msg;

        if (tip != 0)
            tip_time = tip;

        // With no logged-in user no timer is built, and later pause and resume calls then do
        // nothing.
        if (timer == null && mUserInfo != null) {
            // The stored value wins when it is smaller, and the default 1000000 stands for nothing
            // saved. For example, total 3600 with 1200 saved runs 1200 seconds, while with nothing
            // saved it runs 3600.
            int savedTime = SPutils.getUtils(PSDKHelper.getActivity()).getInt("infant_time_" + PTools.getSimpleDateFormat() + mUserInfo.getUid(), 1000000);
            if (savedTime < total) {
                total = savedTime;
            }

            LogUtils.e("Point", "未成年保护,开启计时:" + total);
            // Total seconds are converted to milliseconds, with a tick once a second.
            timer = new CountDownTimerSupport(total * 1000, 1000L);
            timer.setOnCountDownTimerListener(this);
            timer.start();
        }
    }

    public void pause() {

        // Does nothing before create, or after cancel or close have dropped the timer.
        if (timer != null && mUserInfo != null) {
            // 调用实例的暂停方法
            timer.pause();

            // istemp 为 3 且已实名时不保存也不上报
            if (("3".equals(mUserInfo.getIstemp()) && !TextUtils.isEmpty(mUserInfo.getIdcard()))) {
                return;
            }

            // Saving the remaining seconds lets the next create for this user and key continue
            // from here rather than restart.
            SPutils.getUtils(PSDKHelper.getActivity()).putInt("infant_time_" + PTools.getSimpleDateFormat() + mUserInfo.getUid(), timer.getSecondsUntilFinished());
            LogUtils.e("Point", "未成年保护,计时上报:" + timer.getSecondsUntilFinished());
            PRequest.infant(mUserInfo.getUid(), "" + timer.getSecondsUntilFinished(), new PCallBack<HttpStatus>() {
                @Override
                public void onSuccess(HttpStatus entity) {
                    entity.getResult();
                }

                @Override
                public void onRequestBefore() {

                }
            });
        }
    }

    public void resume() {
        if (timer != null && mUserInfo != null) {
            // 调用实例的继续方法
            timer.resume();

            LogUtils.e("Point", "未成年保护,恢复计时:" + timer.getSecondsUntilFinished());
        }
    }

    /**
     * A full reset: unlike close, it also forgets the user, the messages and the tip state, so the
     * next create starts from scratch.
     */
    public void cancel() {
        if (timer != null) {
            // 销毁倒计时对象
            timer.cancelTimer();
            isTip = false;
            tip_time = 0;
            tip_msg = "";
            total_msg = "";
            mUserInfo = null;
            timer = null;
        }
    }

    /**
     * Stops and drops only the timer, keeping the user and messages; it runs at the end of
     * onFinish.
     */
    private void close() {
        // 销毁倒计时对象
        if (timer != null) {
            timer.cancelTimer();
            timer = null;
        }
    }

    @Override
    public void onFinish() {
        // pause runs first while the timer still exists, so the final remaining seconds are saved
        // and reported before close clears it.
        pause();

        if (mUserInfo != null) {
            // Users matching the same check as in pause go to certification instead of the
            // blocking message.
            if (("3".equals(mUserInfo.getIstemp()) && !TextUtils.isEmpty(mUserInfo.getIdcard()))) {
                PSDKHelper.getInstance().certification(mUserInfo.getUid(), "1", null);
            } else {
                PAlertManager.showMessageOK(PSDKHelper.getActivity(), total_msg, new PAlertManager.onClickListener() {
                    @Override
                    public void onClick() {
                        PSDKHelper.getActivity().finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }
        }

        // After close the timer is null, so pause and resume do nothing until create runs again.
        close();
    }

    @Override
    public void onTick(int time) {

        // Shows tip_msg once. With tip_time 300, tick 301 does nothing, tick 300 shows it and sets
        // isTip, and 299 and below are skipped.
        if (!isTip && tip_time != 0) {
            if (time <= tip_time) {
                PAlertManager.showMessageOK(PSDKHelper.getActivity(), tip_msg, null);
                isTip = true;
            }
        }
    }
}
