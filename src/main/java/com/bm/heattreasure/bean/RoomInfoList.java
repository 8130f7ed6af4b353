/*
 * Wraps an ArrayList of RoomInfo entries; the getter returns the stored list itself, so it is null
 * until setList runs and changes made by callers show up here.
 */
package com.bm.heattreasure.bean;

import java.util.ArrayList;

public class RoomInfoList {

    /**
     * list : [{"roomId":3,"unit":"第二单元","floor":"4","areaId":4616,"area":120,"villageId":2,"provinceId":195,"provinceName":"广东省","cityId":196,"cityName":"深圳市","areaName":"罗湖区","isNo":"1","isNoName":"住宅","cardNo":""}]
     */

    private ArrayList<RoomInfo> list;

    public ArrayList<RoomInfo> getList() {
        return list;
    }

    public void setList(ArrayList<RoomInfo> list) {
        this.list = list;
    }
}
