/*
 * Holds one latitude and longitude pair of the track as doubles. Both read 0.0 when the reply
 * leaves them out.
 */
package com.bm.heattreasure.bean;

/**
 * One point of the engineer's track.
 */
public class EngineerPosition extends BaseBean {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
