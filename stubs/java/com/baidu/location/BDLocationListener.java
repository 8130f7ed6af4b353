// Stand-in for com.baidu.location (Baidu location SDK), written for this project, called members only.
package com.baidu.location;

/** Receives the fixes of a LocationClient, on the main thread. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
