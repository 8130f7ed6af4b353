/*
 * Reads only the image size first, picks a power-of-two sample size, decodes at that size, and
 * writes a JPEG to a temp file. Any failure hands back the original path unchanged.
 */
package com.bm.heattreasure.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks photos before they are uploaded with a repair order.
 */
public class ImageSizesUtils {

    /** Longest side of an uploaded repair photo, in pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * A JPEG copy of the image at path, scaled down (by powers of two) until its longest side is
     * at most 1280 px, in the temporary-file folder (the app's cache). When the image cannot be
     * decoded or written, the original file is returned.
     */
    public static File repairsImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only decode loads no pixels. For an unreadable file the sizes are -1, so the
        // loop ends at sample 1.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: 4000×3000 gives 4000 > 1280, then 2000 > 1280, then 1000, so sample is 4 and
        // the result is about 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A null result means the file could not be decoded.
        if (bitmap == null) {
            return new File(path);
        }
        FileOutputStream out = null;
        try {
            File file = File.createTempFile("repair", ".jpg");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return new File(path);
        } finally {
            // The bitmap is recycled after compressing on every path, so it must not be used once
            // this method has returned.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
