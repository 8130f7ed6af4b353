// Stand-in for com.amap.api.location (AMap location SDK), written for this project, called members only.
package com.amap.api.location;

/**
 * One location result; only the city name is carried ("" when the location failed).
 */
public class AMapLocation {

    private final String city;

    /**
     * The SDK's constructor takes a location provider name; in this stub the argument is the city
     * itself.
     */
    public AMapLocation(String city) {
        this.city = city == null ? "" : city;
    }

    public String getCity() {
        return city;
    }
}
