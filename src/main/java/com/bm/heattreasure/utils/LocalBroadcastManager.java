/*
 * A thin wrapper that exposes only register and unregister. The class shares its simple name with
 * the support class, which is why the field uses the fully qualified name.
 */
package com.bm.heattreasure.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * In-process broadcasts (push messages to the home screen), over the support library's
 * LocalBroadcastManager, so a receiver registered here gets what is sent through that one.
 */
public class LocalBroadcastManager {

    /**
     * The support library's singleton for this process, obtained through getInstance.
     */
    private final android.support.v4.content.LocalBroadcastManager manager;

    private LocalBroadcastManager(Context context) {
        manager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
    }

    /** The support library's manager is a process-wide singleton, so every wrapper shares it. */
    public static LocalBroadcastManager getInstance(Context context) {
        // Each call creates a new wrapper, but they all delegate to the same underlying manager.
        return new LocalBroadcastManager(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Must be passed the same receiver instance that was registered.
        manager.unregisterReceiver(receiver);
    }
}
