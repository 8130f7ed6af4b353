/*
 * Builds an app-store intent for this package and checks whether any installed app can handle an
 * intent before it is started.
 */
package com.bm.heattreasure.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * The app-store page of this app, opened while an update downloads.
 */
public class GetUri {

    /** A VIEW intent for market://details?id=&lt;this package&gt;. */
    public static Intent getIntent(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK allows starting it from a service or the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** True when no installed app can open the intent (so it must not be started). */
    public static boolean judge(Context context, Intent intent) {
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        // The result is inverted: true means no activity matched, so starting the intent would
        // throw ActivityNotFoundException.
        return activities == null || activities.isEmpty();
    }
}
