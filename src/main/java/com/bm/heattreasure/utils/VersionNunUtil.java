/*
 * Reads this app's version name and label through PackageManager.
 */
package com.bm.heattreasure.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's name and version for the about and person-center screens.
 */
public class VersionNunUtil {

    /** The version name, e.g. "1.2"; "" if the package cannot be read. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The lookup targets this app's own package name.
            return "";
        }
    }

    /** The app's label (app_name). */
    public static String getName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel returns a CharSequence, which is turned into a String here.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
