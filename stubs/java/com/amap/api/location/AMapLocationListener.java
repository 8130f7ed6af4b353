// Stand-in for com.amap.api.location (AMap location SDK), written for this project, called members only.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
