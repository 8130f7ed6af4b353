/*
 * Reports the primary external storage location, whether it is mounted, and its total and free
 * space in bytes. isAvailable is the gate: getRootDirectory returns null and the size methods
 * return -1 unless the state equals MEDIA_MOUNTED, so callers must check for those values. Both
 * sizes come from StatFs over the root directory as a block count multiplied by the block size.
 */
package com.bm.heattreasure.updateversion;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * @Description: 操作SD卡的工具类
 */

public class SDCardUtils {

    /**
     * @Description 获取SD卡在系统中所处的路径
     */
    public static String getPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * @Description:获取SD卡状态
     */
    public static String getState() {
        return Environment.getExternalStorageState();
    }

    /**
     * @Description:判断SD卡是否可用
     */
    public static boolean isAvailable() {
        // Any state other than mounted, such as read-only or removed, counts as unavailable.
        return getState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * @Description获取sd卡根目录路径
     */
    public static File getRootDirectory() {
        File sdDir = null;
        boolean sdCardExist = isAvailable();

        if (sdCardExist) {
            // The directory is returned only when mounted; otherwise the method returns null.
            sdDir = Environment.getExternalStorageDirectory();// SD卡根目录
        }

        return sdDir;
    }

    public static String getRootPath() {
        File rootDirectory = getRootDirectory();
        // A null root passes through as a null path when storage is not mounted.
        return rootDirectory != null ? rootDirectory.getPath() : null;
    }

    /**
     * @Description 获取SD卡的总容量大小
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static long getTotalSize() {
        // -1 is the value returned for unmounted storage.
        long totalSize = -1;
        boolean exist = isAvailable();
        if (!exist) {
            return totalSize;
        } else {
            StatFs sf = new StatFs(getRootDirectory().getPath());
            // Both factors are widened to long before multiplying so large cards do not overflow
            // int: 4,000,000 blocks of 4096 bytes give 16,384,000,000, far past the int maximum of
            // 2,147,483,647.
            totalSize = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                    (long) sf.getBlockCount() * (long) sf.getBlockSize() : (long) sf.getBlockCount() * (long) sf.getBlockSize();

        }

        return totalSize;
    }

    /**
     * @Description 获取SD卡的剩余容量大小；
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static long getAvailableSize() {
        long availableSize = -1;
        boolean exist = isAvailable();
        if (!exist) {
            return availableSize;
        } else {
            StatFs sf = new StatFs(getRootDirectory().getPath());
            // Uses the same widening as getTotalSize, counting only the blocks available to the
            // app.
            availableSize = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                    (long) sf.getAvailableBlocks() * (long) sf.getBlockSize() : (long) sf.getAvailableBlocks() * (long) sf.getBlockSize();
        }
        return availableSize;
    }

}
