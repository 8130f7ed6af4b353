/*
 * Turns a file path into a content Uri, first through the media store and then through the app's
 * FileProvider.
 */
package com.bm.heattreasure.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.bm.heattreasure.updateversion.UpdateVersionService;

import java.io.File;

/**
 * Bitmap helpers of the person center (photo cropping).
 */
public class BitmapsUtils {

    /**
     * The media-store content Uri of an image file (what the system crop action takes): the
     * existing entry for the file's path, else the app's FileProvider Uri of the file (the
     * picker's cache copies); null if the file does not exist.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks up the media-store row whose DATA column equals the absolute path. Only an exact
        // path match is found.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The existence check comes only after the media-store lookup, so an indexed path is
        // returned even if the file is gone.
        if (!imageFile.exists()) {
            return null;
        }
        // Shares its authority with the update service. The provider's configured paths must cover
        // this file's folder, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + UpdateVersionService.PROVIDER_SUFFIX, imageFile);
    }
}
