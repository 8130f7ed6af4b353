/*
 * Adds province, city and area as id and name pairs, plus a street line, an editing label and a
 * default flag, to an Address. The address screens can then pass one object between listing,
 * editing and picking. Setters cover every region field, the street and the label, so an edit
 * screen can fill a new or changed address before returning it. isDefault has only a getter, so it
 * comes solely from the reply.
 */
package com.bm.heattreasure.bean;

/**
 * A saved delivery address with its region ids (myAddressList); passed between the address screens as
 * the extra "receiverLocation" and returned as "useLocation".
 */
public class ConsigneeLocationBean extends Address {

    /**
     * Each region level keeps its id and name in separate fields. A picker must set both so they
     * stay in step, because neither setter touches the other.
     */
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int areaId;
    private String areaName;
    /** Street part only. */
    private String address;
    /** Region names as shown while editing. */
    private String area;
    /** 1 for the default address. */
    private int isDefault;

    public int getProvinceId() {
        return provinceId;
    }

    /**
     * Stores the id as given; nothing here checks that it matches provinceName.
     */
    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Writes this class's own street field only; the region fields are left unchanged.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Read-only: the flag can be changed only by a new reply, not on this object.
     */
    public int getIsDefault() {
        return isDefault;
    }
}
