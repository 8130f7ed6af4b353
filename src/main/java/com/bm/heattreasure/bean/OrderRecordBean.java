/*
 * Collects what a heat payment needs, all as strings: the payer, the room and its location ids,
 * the heat card, the owner and the amounts. The pay screens fill it step by step through the
 * setters and pass the whole object on, so later screens see values set by earlier ones. A value
 * never set stays null rather than 0 or "". mansion, unit, floor and use_cashaccount have setters
 * only, so here they are written but never read back.
 */
package com.bm.heattreasure.bean;

/**
 * A heat payment being prepared: filled by the pay screens from the room query and passed to the pay
 * center as the extra "recordBean". Everything is text, as it is sent on.
 */
public class OrderRecordBean extends BaseBean {

    private String user_id;
    private String telephone;
    private String name;
    /**
     * Text like every other field, so ids and codes are passed on unchanged, leading zeros
     * included.
     */
    private String paymentTypeId;
    /** City id. */
    private String cid;
    /** District id. */
    private String aid;
    /** Residential quarter id. */
    private String vid;
    private String address;
    /**
     * mansion, unit and floor are stored apart from the combined mansion_no. Setting any of them
     * does not update mansion_no, so the combined text must be set on its own.
     */
    private String mansion;
    private String unit;
    private String floor;
    /** Building/unit/floor as shown. */
    private String mansion_no;
    private String room_no;
    private String roomID;
    /** Floor area in square metres. */
    private String area;
    private String hot_cardNo;
    private String master_name;
    /**
     * Kept as a text flag, not a boolean, so compare it as a string.
     */
    private String isNo;
    /** Amount to pay. */
    private String sumPrice;
    /**
     * Held apart from sumPrice; neither setter adjusts the other, so any discount must already be
     * reflected in the sum that is set.
     */
    private String benefitMoney;
    /** Coupon amount used, "0" when none. */
    private String use_cashaccount;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPaymentTypeId() {
        return paymentTypeId;
    }

    public void setPaymentTypeId(String paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMansion(String mansion) {
        this.mansion = mansion;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getMansion_no() {
        return mansion_no;
    }

    public void setMansion_no(String mansion_no) {
        this.mansion_no = mansion_no;
    }

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getHot_cardNo() {
        return hot_cardNo;
    }

    public void setHot_cardNo(String hot_cardNo) {
        this.hot_cardNo = hot_cardNo;
    }

    public String getMaster_name() {
        return master_name;
    }

    public void setMaster_name(String master_name) {
        this.master_name = master_name;
    }

    public String getIsNo() {
        return isNo;
    }

    public void setIsNo(String isNo) {
        this.isNo = isNo;
    }

    public String getSumPrice() {
        return sumPrice;
    }

    /**
     * Stored as given, with no check that the text is a number.
     */
    public void setSumPrice(String sumPrice) {
        this.sumPrice = sumPrice;
    }

    public String getBenefitMoney() {
        return benefitMoney;
    }

    public void setBenefitMoney(String benefitMoney) {
        this.benefitMoney = benefitMoney;
    }

    public void setUse_cashaccount(String use_cashaccount) {
        this.use_cashaccount = use_cashaccount;
    }
}
