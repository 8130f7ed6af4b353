/*
 * Reduces the active network to three int codes and derives a connected/disconnected boolean from
 * them.
 */
package com.bm.heattreasure.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers.
 */
public class NetUtils {

    /** 没有网络 */
    public static final int NETWORK_NONE = 0;
    /** WIFI网络 */
    public static final int NETWORK_WIFI = 1;
    /** 移动网络 */
    public static final int NETWORK_MOBILE = 2;

    /**
     * 获取当前网络状态
     *
     * @return 0 没有网络, 1 WIFI, 2 移动网络(及其他连接)
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is only connecting counts as NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Ethernet, Bluetooth and other connected non-Wi-Fi types all fall into NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** 判断是否有网络连接 */
    public static boolean isNetworkConnected(Context context) {
        // True for both Wi-Fi and mobile.
        return getNetworkState(context) != NETWORK_NONE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
