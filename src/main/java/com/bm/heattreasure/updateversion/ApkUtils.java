/*
 * Reads this package's own PackageInfo without flags and returns a single field of it. A failed
 * lookup is logged and turned into -1 or "", which callers must treat as unknown.
 */
package com.bm.heattreasure.updateversion;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version of the installed app, compared with the server's in the update check.
 */
public class ApkUtils {

    /** The installed versionCode, or -1 if the package cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // -1 is below every real versionCode, so any server version compares as newer.
            return -1;
        }
    }

    /** The installed versionName, or "" if the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
