/*
 * Holds one repair type: a numeric id to send and a name to show, both read-only after parsing.
 */
package com.bm.heattreasure.bean;

/**
 * A repair type (repairTypeList); returned by RepairTypeActivity as the extra "repairType".
 */
public class RepairType extends BaseBean {

    private int typeId;
    private String name;

    public int getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }
}
