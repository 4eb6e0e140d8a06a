/*
 * Static helpers shared by the SDK screens: resource lookup by name, non-cancelable dialog
 * creation, toasts, phone and mail checks, the app version code, a day stamp, overlay window
 * parameters, and rendering a view to a PNG in the public Pictures folder. getResId underlies
 * getThisDialog and the drawable lookups the screens make by name. saveBitmap and checkScreenShot
 * both build their path through getScreenShotFile, so a saved account screenshot is found again
 * under the same name. The two patterns are compiled once into static finals, and the class holds
 * no other state.
 */
package com.jalralio.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalralio.sdk.base.PBaseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用工具:资源查找、弹窗、提示、校验、截图保存
 */
public class PTools {

    // 大陆手机号:1开头,第二位3-9,共11位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    // 邮箱
    private static final Pattern MAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * 按名称和类型查找资源id,找不到返回0
     */
    public static int getResId(Context context, String type, String name) {
        // Names are resolved in the package of the given context.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 以指定样式和布局创建弹窗;点外部和返回键都不会关闭,只能由界面自己关闭
     */
    public static PBaseDialog getThisDialog(Context context, String layoutName, String styleName) {
        PBaseDialog dialog = new PBaseDialog(context, getResId(context, "style", styleName));
        dialog.setContentView(getResId(context, "layout", layoutName));
        dialog.setCancelable(false);
        return dialog;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 游戏的versionCode,用于检查更新;取不到时返回"0"
     */
    public static String getVersionCode(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // From API 28, getLongVersionCode returns the full long code, and versionCodeMajor
            // sits in its upper 32 bits. Older releases only offer the int versionCode. Either
            // way, a code of 42 comes back as "42".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return String.valueOf(info.getLongVersionCode());
            }
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 是否为11位手机号
     */
    public static boolean checkPhoneNumber(String mobile) {
        // For example, 13812345678 passes. 12812345678 fails on the second digit, and a 10-digit
        // number fails on length. Null or empty input returns false before any matching.
        return !TextUtils.isEmpty(mobile) && PHONE.matcher(mobile).matches();
    }

    /**
     * 是否为邮箱
     */
    public static boolean checkMailBox(String mail) {
        return !TextUtils.isEmpty(mail) && MAIL.matcher(mail).matches();
    }

    /**
     * 当天日期,如20240105,用于按天保存防沉迷时长
     */
    public static String getSimpleDateFormat() {
        // MM is the month, where mm would be minutes. The date uses the device's default time
        // zone, so the day changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /**
     * 公告和浮点的窗口参数:挂在游戏Activity上的应用窗口,不抢焦点,从屏幕左上角算起
     * (公告自己加状态栏高度,浮点用触摸的屏幕坐标定位)
     */
    public static WindowManager.LayoutParams getLayoutParams() {
        // A new object is built on each call, so a caller can move x and y without changing
        // another window's parameters.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key events and the input method stay with the game window.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * 把控件画成图片;控件还没布局时先按内容大小布局
     */
    public static Bitmap createViewBitMap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // A size of 0 with UNSPECIFIED lets the view take whatever size its content asks for.
            // The layout call then gives it real bounds starting at 0,0.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Each pixel takes 4 bytes, so a 600x400 view needs 960000 bytes. A view that still
        // measures 0 in either direction makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 截图保存到相册(公共Pictures目录),文件名为账号,保存后通知相册刷新
     */
    public static void saveBitmap(Context context, String account, Bitmap bitmap) {
        File file = getScreenShotFile(account);
        FileOutputStream out = null;
        try {
            // Creates the Pictures folder if it is missing. An existing file for the same account
            // is overwritten by the stream.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect. A false return is turned
            // into an exception so that it goes through the failure path below.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
            // The scan registers the new file so the gallery lists it.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
            showToast(context, "账号密码已截图保存到相册");
        } catch (Exception e) {
            e.printStackTrace();
            // 写坏的文件删掉,免得当作已保存
            file.delete();
            showToast(context, "保存失败");
        } finally {
            // Closing runs on both paths. out stays null only if the file could not be opened.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 该账号的截图是否已保存过
     */
    public static boolean checkScreenShot(String account) {
        // Only checks that the file exists, so any file with that account's name counts as saved.
        return getScreenShotFile(account).exists();
    }

    private static File getScreenShotFile(String account) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Account names map straight to file names, so hero becomes hero.png in Pictures.
        return new File(dir, account + ".png");
    }
}
