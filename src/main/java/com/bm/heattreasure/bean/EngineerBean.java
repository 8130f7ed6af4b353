/*
 * Wraps the reply's single engineer object, which stays null when the engineer key is missing.
 */
package com.bm.heattreasure.bean;

/**
 * Reply of loadRepairOrderComplain: the engineer of the order.
 */
public class EngineerBean extends BaseBean {

    private Engineer engineer;

    public Engineer getEngineer() {
        return engineer;
    }
}
