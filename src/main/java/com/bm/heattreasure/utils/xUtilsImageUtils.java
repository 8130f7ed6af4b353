/*
 * Thin wrapper that hands an image URL and target view to the xUtils image loader.
 */
package com.bm.heattreasure.utils;

import android.widget.ImageView;

import org.xutils.x;

/**
 * Loads network images through xUtils.
 */
public class xUtilsImageUtils {

    /** 显示图片 */
    public static void display(ImageView imageView, String url) {
        x.image().bind(imageView, url);
    }
}
