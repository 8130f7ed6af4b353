/*
 * Holds one unit label of a building as text, as the picker lists it.
 */
package com.bm.heattreasure.bean;

/**
 * One unit of a building (getVillageData type=unit).
 */
public class UntilInfo {

    private String unit;

    public String getUnit() {
        return unit;
    }
}
