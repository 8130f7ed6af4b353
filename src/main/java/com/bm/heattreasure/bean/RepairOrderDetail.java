/*
 * Groups one RepairOrder with the engineer position list and image list that belong to it, in the
 * same shape as PmfRepairOrderDetail but with RepairOrder as the order type. The getters hand back
 * the stored objects themselves, so edits made through them change this instance.
 */
package com.bm.heattreasure.bean;

import java.util.ArrayList;

public class RepairOrderDetail extends BaseBean {

    /**
     * engineerPositionList : [{"address":"","lat":0,"lng":0}]
     * order : {"commentStar":2,"commentContent":"lalala","createDate":"2017-05-04 23:22:16","engineerName":"","engineerTelephone":"","floor":"1","address":"","room":"203","unit":"1","lng":0,"lat":0,"engineerArriveSign":"1"}
     * imgList : [{"img":"112993143106.jpg","imgName":"imgName"},{"img":"30104132133601.jpg","imgName":"imgName"},{"img":"32452145628368.jpg","imgName":"imgName"}]
     */

    private RepairOrder order;
    private ArrayList<EngineerPosition> engineerPositionList;
    /**
     * Each of the three fields stays null until set; nothing substitutes an empty list, so callers
     * check before iterating.
     */
    private ArrayList<RepairImage> imgList;

    public ArrayList<EngineerPosition> getEngineerPositionList() {
        return engineerPositionList;
    }

    public void setEngineerPositionList(ArrayList<EngineerPosition> engineerPositionList) {
        this.engineerPositionList = engineerPositionList;
    }

    public RepairOrder getOrder() {
        return order;
    }

    public void setOrder(RepairOrder order) {
        this.order = order;
    }

    public ArrayList<RepairImage> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<RepairImage> imgList) {
        this.imgList = imgList;
    }
}
