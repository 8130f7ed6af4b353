/*
 * Holds only the room number as text, so a value like 0101 keeps its leading zero.
 */
package com.bm.heattreasure.bean;

/**
 * One room of a floor (getVillageData type=roomNo).
 */
public class RoomDataInfo {

    private String roomNo;

    public String getRoomNo() {
        return roomNo;
    }
}
