/*
 * Holds a single value, engineerArriveSign, kept as a string, so callers compare text such as "0"
 * rather than a number.
 */
package com.bm.heattreasure.bean;

public class RepairIndex {

    /**
     * engineerArriveSign : 0
     */

    private String engineerArriveSign;

    public String getEngineerArriveSign() {
        return engineerArriveSign;
    }

    public void setEngineerArriveSign(String engineerArriveSign) {
        this.engineerArriveSign = engineerArriveSign;
    }
}
