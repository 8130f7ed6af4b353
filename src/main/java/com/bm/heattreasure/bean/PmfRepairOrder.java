/*
 * Adds the repair fee, as text, to a repair order. There is only a getter, so the fee comes solely
 * from the reply.
 */
package com.bm.heattreasure.bean;

/**
 * A property repair order (estate myRepairOrderDetail "order"): a repair order plus the fee.
 */
public class PmfRepairOrder extends RepairOrder {

    /** Repair fee; null until the engineer sets it. */
    private String money;

    public String getMoney() {
        return money;
    }
}
