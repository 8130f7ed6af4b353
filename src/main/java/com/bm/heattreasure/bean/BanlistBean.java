/*
 * Carries one building's number and name as text, both with getters only.
 */
package com.bm.heattreasure.bean;

/**
 * A building of a residential quarter (getVillageBuilding).
 */
public class BanlistBean {

    private String buildingNo;
    private String buildingName;

    public String getBuildingNo() {
        return buildingNo;
    }

    public String getBuildingName() {
        return buildingName;
    }
}
