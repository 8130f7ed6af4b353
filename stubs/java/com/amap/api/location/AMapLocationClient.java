// Stand-in for com.amap.api.location (AMap location SDK), written for this project, called members only.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Reports the device's city to the listener on the main thread after startLocation, as the SDK
 * does. There is no positioning here: the city is the system property "heattreasure.location.city"
 * (default "西安市"); set it to "" for a failed fix.
 */
public class AMapLocationClient {

    public static final String CITY_PROPERTY = "heattreasure.location.city";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                // No positioning happens here, unlike the SDK: the city always comes from the
                // system property, once per startLocation.
                listener.onLocationChanged(new AMapLocation(System.getProperty(CITY_PROPERTY, "西安市")));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }
}
