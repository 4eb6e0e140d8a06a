/*
 * Shows an optional full-screen splash image before the host continues. channelSplash looks up a
 * drawable named channelsplash. If it exists, the image is centred in a LinearLayout that is added
 * straight to the window manager, removed after a delay, and then the Splash callback fires. If
 * the drawable is missing, the callback fires at once, so each call that does not throw ends in
 * exactly one onFinished.
 */
package com.wx.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalralio.sdk.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class SplashUtil {
    private static final String TAG = "splash";
    /**
     * The context must be an Activity, since it is cast to one, and bgcolor is a hex colour given
     * without the leading #.
     */
    public static void channelSplash(final Context context,int timeout,String bgcolor,final Splash splash){
        int id=SplashUtil.getDrawableResourceId(context,"channelsplash");
        // getDrawableResourceId returns -1 rather than 0 when the name is not found, so this test
        // separates found from missing.
        if(id>0) {
            final Activity thisActivity = (Activity) context;

            thisActivity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            final LinearLayout ll = new LinearLayout(context);
            ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ll.setGravity(Gravity.CENTER);
            // The regex rejects negative numbers because of the minus sign, so -500 becomes
            // "-500", fails the match and is replaced by 2000, just like 0; any positive value is
            // kept.
            if (timeout == 0
                    || !Pattern.compile("^[0-9]+$").matcher(timeout + "").find()) {
                timeout = 2000;
            }
            final int time = timeout;
            if (!TextUtils.isEmpty(bgcolor)) {
                // Color.parseColor throws IllegalArgumentException for text that is not a valid
                // colour; for example, "FF0000" becomes "#FF0000" and gives red.
                ll.setBackgroundColor(Color.parseColor("#" + bgcolor));
            }
            DisplayMetrics dm= new DisplayMetrics();
            thisActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // The bitmap is decoded only to read the image's pixel size, while the ImageView loads
            // the resource by id below.
            InputStream is = context.getResources().openRawResource(id);
            BitmapDrawable bmpDraw = new BitmapDrawable(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bmp = bmpDraw.getBitmap();
            int imgWidth=bmp.getWidth();
            int imgHeight=bmp.getHeight();

            ImageView imageView=new ImageView(context);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(id);

            int screenWidth=0;
            int screenHeight=0;
            // The screen is oriented to match the image: a portrait image gets the short side as
            // width; a landscape or square image gets the long side.
            if(imgWidth<imgHeight){
                screenWidth=Math.min(dm.widthPixels,dm.heightPixels);
                screenHeight=Math.max(dm.widthPixels,dm.heightPixels);
            }else{
                screenWidth=Math.max(dm.widthPixels,dm.heightPixels);
                screenHeight=Math.min(dm.widthPixels,dm.heightPixels);
            }

            // Example: a 720x1280 image on a 1080x1920 display fits on both sides and keeps its
            // own size, while a 1440x2560 image gets 1080x1920 and CENTER_INSIDE scales it down,
            // keeping its aspect ratio.
            if(imgWidth<screenWidth && imgHeight<screenHeight){
                ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(imgWidth,imgHeight);
                imageView.setLayoutParams( params);
            }else {
                ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(screenWidth,screenHeight);
                imageView.setLayoutParams( params);
            }

            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

            wmParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ll.addView(imageView);
            windowManager.addView(ll, wmParams);

            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, normally the UI thread. The view is removed before the callback so the host
            // is visible when onFinished runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    windowManager.removeView(ll);
                    splash.onFinished();
                }
            }, time);
        }else{
            LogUtils.e(TAG,"not channelsplash,ignore this log");
            splash.onFinished();
        }
    }

    /**
     * Looks the name up among drawables of the app's own package and returns its id, or -1 if
     * absent.
     */
    public static int getDrawableResourceId(Context context, String name) {
        int drawableResId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (drawableResId == 0) { // 如果没有在"drawable"下找到name，将会返回0
            return -1;
        } else {
            return drawableResId;
        }
    }
    public interface Splash {
        void onFinished();
    }
}
