/*
 * One picker entry shared by all three address levels: the region id to send back and the name to
 * show.
 */
package com.bm.heattreasure.bean;

/**
 * A province, city or area of the address pickers (getProvince/getCity/getArea).
 */
public class LocationBean {

    private int regionId;
    private String regionName;

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }
}
