/*
 * Shows SDK dialogs that PTools builds from named layouts. A static method shows a one-button
 * message dialog. An instance holds a loading dialog with a rotating image: showLoadingView keeps
 * the dialog and its animator in fields so that dissmissLoadingView can later cancel and close
 * them.
 */
package com.jalralio.sdk.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralio.sdk.base.PBaseDialog;

public class PAlertManager {


    private static PAlertManager manager;
    private PBaseDialog play800_loading;
    private ValueAnimator animator;

    /**
     * Does nothing for a null activity, an empty message, or when PTools returns no dialog. The
     * button runs the optional listener before it dismisses the dialog.
     */
    public static void showMessageOK(final Activity activity, String message,final  onClickListener listener){
        if (activity ==null||TextUtils.isEmpty(message)){
            return;
        }
        final PBaseDialog thisDialog = PTools.getThisDialog(activity,"p_tips","p_tip_dialog");
        if (thisDialog!=null){
            TextView tipsText = thisDialog.PFindViewById("p_tips_text");
            TextView tipsButton = thisDialog.PFindViewById("p_tips_button");
            tipsText.setText(message);
            tipsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onClick();
                    }
                    thisDialog.dismiss();
                }
            });
            thisDialog.show();
        }

    }

    public void showLoadingView(Activity activity, String message) {
        // A loading view still shown by this manager is closed first, so none is left behind.
        dissmissLoadingView();
        play800_loading = PTools.getThisDialog(activity,"p_loading","p_dialog");
        final ImageView play800_loading_iv = play800_loading.PFindViewById("p_loading_iv");
        TextView play800_loading_tv = play800_loading.PFindViewById("play800_loading_tv");
        play800_loading_tv.setText(message);
        // The value runs from 0 to 12 over 960 ms and is multiplied by 30 degrees, so the image
        // turns a full circle each cycle. Integer values make it jump in 30-degree steps about
        // every 80 ms, e.g. value 5 gives 150 degrees.
        animator = ValueAnimator.ofInt(0, 12);
        animator.setDuration(960);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer, so it is turned into a string and parsed to
                // get a float.
                float step = Float.parseFloat("" + animation.getAnimatedValue());
                play800_loading_iv.setRotation(step * 30);
            }
        });
        animator.start();
        play800_loading.show();
    }

    /**
     * Fields are nulled after use, so repeated calls and calls with nothing showing do nothing.
     */
    public void dissmissLoadingView() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (play800_loading != null) {
            play800_loading.dismiss();
            play800_loading = null;
        }
    }


    public interface onClickListener{
         void onClick();
     }

}
