/*
 * A single toast call; it needs a thread with a Looper, usually the main thread.
 */
package com.bm.heattreasure.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper.
 */
public class T {

    /** 短时间显示Toast */
    public static void showToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
