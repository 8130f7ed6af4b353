/*
 * Bundles one PmfRepairOrder with the engineer position list and image list that come with it,
 * each behind a plain getter and setter. The getters return the stored ArrayList itself, so
 * changes a caller makes to it change this object too.
 */
package com.bm.heattreasure.bean;

import java.util.ArrayList;

public class PmfRepairOrderDetail extends BaseBean {

    /**
     * engineerPositionList : [{"position_id":7,"address":"","eng_id":1,"lat":0,"position_date":"","lng":0}]
     * order : {"orderId":85,"description":"","address":"","lat":0,"lng":0}
     * imgList : null
     */

    private PmfRepairOrder order;
    private ArrayList<EngineerPosition> engineerPositionList;
    /**
     * Can be null, as in the sample above, so callers check it before iterating.
     */
    private ArrayList<RepairImage> imgList;

    public ArrayList<EngineerPosition> getEngineerPositionList() {
        return engineerPositionList;
    }

    public void setEngineerPositionList(ArrayList<EngineerPosition> engineerPositionList) {
        this.engineerPositionList = engineerPositionList;
    }

    public PmfRepairOrder getOrder() {
        return order;
    }

    public void setOrder(PmfRepairOrder order) {
        this.order = order;
    }

    public ArrayList<RepairImage> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<RepairImage> imgList) {
        this.imgList = imgList;
    }
}
