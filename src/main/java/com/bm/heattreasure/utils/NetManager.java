/*
 * Holds the context given at construction and nothing else.
 */
package com.bm.heattreasure.utils;

import android.content.Context;

/**
 * Network checks bound to one context (the ui base classes create one per screen).
 */
public class NetManager {

    private Context context;

    public NetManager(Context context) {
        this.context = context;
    }
}
