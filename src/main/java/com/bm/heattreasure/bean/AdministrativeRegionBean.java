package com.bm.heattreasure.bean;

/**
 * A district of a city (getRegionList): {region_id, region_name}, the same shape as a city entry.
 */
public class AdministrativeRegionBean extends CityBean {
}
