/*
 * Unrelated static helpers for sizes, lengths, the network and the status bar.
 */
package com.bm.heattreasure.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * Small helpers shared by the screens.
 */
public class Tools {

    /** dp转px */
    public static int dipToPix(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // The added 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
        // is 28 px.
        return (int) (dip * density + 0.5f);
    }

    /** 判断字符串长度是否在[min, max]之间 */
    public static boolean isLegalLength(String str, int min, int max) {
        if (str == null) {
            return false;
        }
        int length = str.length();
        // Both bounds are inclusive, and the length is counted in chars.
        return length >= min && length <= max;
    }

    /** 判断网络是否可用 */
    public static boolean isNetworkAvailable(Context context) {
        return NetUtils.isNetworkConnected(context);
    }

    /**
     * 设置沉浸式状态栏
     *
     * @param on true 状态栏透明(内容延伸到状态栏下)
     * @return 1 when the status bar is not translucent (the screen then hides its status bar
     * spacer view), 0 when it is
     */
    public static int getVersion(Activity activity, boolean on) {
        // Below KitKat nothing is changed and 1 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (on) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                return 0;
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return 1;
    }

    /** 判断字符串是否为数字(整数或小数) */
    public static boolean isDouble(String str) {
        // "12.5" is true; "-1", ".5" and "1." are false.
        return str != null && str.matches("\\d+(\\.\\d+)?");
    }
}
