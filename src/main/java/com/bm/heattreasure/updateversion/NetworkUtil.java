/*
 * Asks ConnectivityManager for the active network and sorts it into three int codes.
 */
package com.bm.heattreasure.updateversion;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the current network, deciding whether the update check warns about mobile data.
 */
public class NetworkUtil {

    public static final int NO_NETWORK = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;

    /** WIFI (1), MOBILE (2, any other connected network) or NO_NETWORK (0). */
    public static int checkedNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both end as NO_NETWORK.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NO_NETWORK;
        }
        // Ethernet, Bluetooth and every other connected non-Wi-Fi type count as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }
}
