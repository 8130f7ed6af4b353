/*
 * Describes one room with its location chain of province, city, area and village, its building,
 * unit, floor and room number, owner, card number, area, usage type and status text. Every getter
 * returns its field and every setter overwrites it with no checks. Identifiers use mixed types, so
 * code comparing ids must match them: roomId, villageId and companyId are strings, while areaId,
 * provinceId and cityId are ints that read 0 when missing.
 */
package com.bm.heattreasure.bean;

public class RoomInfo {


    /**
     * roomId : 3
     * address :
     * unit : 第二单元
     * floor : 4
     * areaId : 4616
     * area : 120
     * villageId : 2
     * villageName :
     * ownerName :
     * provinceId : 195
     * provinceName : 广东省
     * cityId : 196
     * cityName : 深圳市
     * areaName : 罗湖区
     * isNo : 1
     * isNoName : 住宅
     * cardNo :
     */

    private String roomId;
    private String address;
    private String roomNo;
    private String unit;
    private String floor;
    /**
     * areaId is an int and area is a double, such as 120 in the sample; they are separate fields
     * and neither is computed from the other.
     */
    private int areaId;
    private double area;
    /**
     * empty_status keeps its underscore in the accessor names, so its getter is getEmpty_status.
     */
    private String empty_status;
    private String companyId;
    private String villageId;
    private String villageName;
    private String ownerName;
    private int provinceId;
    private String provinceName;
    /**
     * mansion and mansionNo are two distinct fields with their own accessors; setting one does not
     * fill the other.
     */
    private String mansion;

    /**
     * Some fields, such as flowUser, cityId and mansionNo, are declared after their accessors;
     * Java allows this and they behave like the rest, null or 0 until set.
     */
    public String getFlowUser() {
        return flowUser;
    }

    public void setFlowUser(String flowUser) {
        this.flowUser = flowUser;
    }

    private String flowUser;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getEmpty_status() {
        return empty_status;
    }

    public void setEmpty_status(String empty_status) {
        this.empty_status = empty_status;
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    private int cityId;

    public String getMansionNo() {
        return mansionNo;
    }

    public void setMansionNo(String mansionNo) {
        this.mansionNo = mansionNo;
    }

    private String mansionNo;

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    private String cityName;
    private String areaName;
    /**
     * isNo and isNoName are stored separately and nothing keeps them consistent; in the sample
     * isNo is 1 beside a matching isNoName.
     */
    private String isNo;
    private String isNoName;
    /**
     * cardNo may be empty text, as in the sample, or null before it is set; nothing here tells the
     * two apart.
     */
    private String cardNo;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getIsNoName() {
        return isNoName;
    }

    public void setIsNoName(String isNoName) {
        this.isNoName = isNoName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getIsNo() {
        return isNo;
    }

    public void setIsNo(String isNo) {
        this.isNo = isNo;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public String getMansion() {
        return mansion;
    }

    public void setMansion(String mansion) {
        this.mansion = mansion;
    }
}
