/*
 * Describes one repair order with the details shown for it: the requester's room, floor, unit,
 * address and contact, the assigned engineer's id, name, phone, head image and position, ratings,
 * comment text, status and timing flags. Each getter returns its field and each setter overwrites
 * it with no checks. Numeric fields are primitives, so a missing id, star count or flag reads 0
 * and a missing coordinate reads 0.0, which cannot be told apart from a real zero.
 */
package com.bm.heattreasure.bean;

public class RepairOrder extends BaseBean {

    /**
     * engineerId : 18
     * userId : 2
     * engineerName :
     * room : 503
     * commentStar:
     * commentContent:
     * linkTelephone :
     * address :
     * floor : 4
     * createDate : 2017-06-07 01:10:16
     * lng :
     * lat :
     * engineerArriveSign : 1
     */

    private int engineerId;
    /**
     * engineerId, userId and orderId are ints, while floor, room and unit stay strings, so a value
     * such as room 503 is never parsed as a number here.
     */
    private int userId;
    private String engineerName;
    private String room;
    private String unit;
    /**
     * commentStar and engineerCommentStar are two separate ratings; no range is enforced on
     * either, so any int can be stored.
     */
    private int commentStar;
    private String commentContent;
    private String linkTelephone;
    private String address;
    private int engineerCommentStar;
    private String floor;
    private String createDate;
    /**
     * lng and lat locate the order itself; engineerLng and engineerLat below are a second,
     * independent pair, and nothing here computes a distance between them.
     */
    private double lng;
    private double lat;

    /**
     * The field this getter returns is declared after it; Java allows that, and the field still
     * defaults to null until set.
     */
    public String getEngineerHeadImg() {
        return engineerHeadImg;
    }

    public void setEngineerHeadImg(String engineerHeadImg) {
        this.engineerHeadImg = engineerHeadImg;
    }

    private String engineerHeadImg;
    /**
     * Kept as a string, as in RepairIndex, so checks against values like "1" are text comparisons.
     */
    private String engineerArriveSign;

    private String villageName;


    private String repairTypeName;

    private String engineerTelephone;

    private String linkName;
    /**
     * orderCode is text and separate from the int orderId; nothing links or checks the two.
     */
    private String orderCode;

    /**
     * isComplain and isTimeout are ints whose values are only stored and returned; nothing here
     * limits them to 0 and 1.
     */
    private int isComplain;

    private int isTimeout;
    private String description;
    private double engineerLng;
    private double engineerLat;

    private int orderId;
    /**
     * orderStatus is a bare int with no named constants here, so its meaning rests on the code
     * that sets and reads it.
     */
    private int orderStatus;
    private String jobTypeName;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getJobTypeName() {
        return jobTypeName;
    }

    public void setJobTypeName(String jobTypeName) {
        this.jobTypeName = jobTypeName;
    }

    public double getEngineerLat() {
        return engineerLat;
    }

    public void setEngineerLat(double engineerLat) {
        this.engineerLat = engineerLat;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getEngineerName() {
        return engineerName;
    }

    public void setEngineerName(String engineerName) {
        this.engineerName = engineerName;
    }

    public double getEngineerLng() {
        return engineerLng;
    }

    public void setEngineerLng(double engineerLng) {
        this.engineerLng = engineerLng;
    }

    public int getIsComplain() {
        return isComplain;
    }

    public void setIsComplain(int isComplain) {
        this.isComplain = isComplain;
    }

    public String getEngineerArriveSign() {
        return engineerArriveSign;
    }

    public void setEngineerArriveSign(String engineerArriveSign) {
        this.engineerArriveSign = engineerArriveSign;
    }

    public String getLinkTelephone() {
        return linkTelephone;
    }

    public void setLinkTelephone(String linkTelephone) {
        this.linkTelephone = linkTelephone;
    }

    public int getEngineerCommentStar() {
        return engineerCommentStar;
    }

    public void setEngineerCommentStar(int engineerCommentStar) {
        this.engineerCommentStar = engineerCommentStar;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getRepairTypeName() {
        return repairTypeName;
    }

    public void setRepairTypeName(String repairTypeName) {
        this.repairTypeName = repairTypeName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public int getCommentStar() {
        return commentStar;
    }

    public void setCommentStar(int commentStar) {
        this.commentStar = commentStar;
    }

    public String getEngineerTelephone() {
        return engineerTelephone;
    }

    public void setEngineerTelephone(String engineerTelephone) {
        this.engineerTelephone = engineerTelephone;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getEngineerId() {
        return engineerId;
    }

    public void setEngineerId(int engineerId) {
        this.engineerId = engineerId;
    }

    public int getIsTimeout() {
        return isTimeout;
    }

    public void setIsTimeout(int isTimeout) {
        this.isTimeout = isTimeout;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
