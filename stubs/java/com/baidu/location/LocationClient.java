// Stand-in for com.baidu.location (Baidu location SDK), written for this project, called members only.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's location, as a setting holds it: the system property "heattreasure.location" is the
 * address of the device (e.g. "太原市小店区"). requestLocation() on a started client reports one fix
 * to the listeners on the main thread: type 161 with that address (when the option asks for it), or
 * type 62 (no fix) when the property is not set.
 */
public class LocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /**
     * The context is ignored in this stub, unlike the Baidu SDK, which uses it to bind to its
     * location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        String address = System.getProperty("heattreasure.location");
        final BDLocation location = TextUtils.isEmpty(address)
                ? new BDLocation(BDLocation.TypeCriteriaException, null)
                : new BDLocation(BDLocation.TypeNetWorkLocation, option.isNeedAddress ? address : null);
        final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener l : targets) {
                        l.onReceiveLocation(location);
                    }
                }
            }
        });
        return 0;
    }
}
