/*
 * Compresses a bitmap to JPEG in memory and returns the bytes as one Base64 string.
 */
package com.bm.heattreasure.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Picture encoding for uploads.
 */
public class ImageUtil {

    /** The bitmap as JPEG of the given quality (0-100), Base64-encoded without line breaks. */
    public static String bitmaptoString(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // NO_WRAP leaves out the newline that Base64 otherwise adds every 76 characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
