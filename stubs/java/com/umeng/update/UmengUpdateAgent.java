// Stand-in for com.umeng.update (Umeng update SDK), written for this project, called members only.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Update check. The Umeng update service is not part of this project, so a check finds no newer
 * version: the listener, if set, gets on the main thread status 1 (no update), or 2 when checks are
 * wifi-only (the default, as in the SDK) and the device is not on wifi. With the automatic popup
 * nothing is shown, as there is nothing to offer.
 */
public class UmengUpdateAgent {

    private static UmengUpdateListener listener;
    private static boolean updateOnlyWifi = true;

    private UmengUpdateAgent() {
    }

    /**
     * No request is made: unlike the SDK, which asks the Umeng server, this only reads the wifi
     * state, and without a listener set it does nothing at all.
     */
    public static void update(Context context) {
        final UmengUpdateListener l = listener;
        if (l != null) {
            final int status = updateOnlyWifi && !onWifi(context) ? 2 : 1;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onUpdateReturned(status, null);
                }
            });
        }
    }

    private static boolean onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    /** Whether an available update pops up by itself; no update is ever available here. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Asks whether to download the offered version; yes opens its download address. */
    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        if (response == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(response.version)
                .setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (response.path != null) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
