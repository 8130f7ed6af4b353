/*
 * Wraps an ArrayList of RepairType entries; the getter returns the stored list itself, which is
 * null until setList runs.
 */
package com.bm.heattreasure.bean;

import java.util.ArrayList;

public class RepairTypeList {

    /**
     * list : [{"typeName":"维修空调","typeId":9},{"typeName":"维修门窗","typeId":10}]
     */

    private ArrayList<RepairType> list;

    public ArrayList<RepairType> getList() {
        return list;
    }

    public void setList(ArrayList<RepairType> list) {
        this.list = list;
    }
}
