package com.bm.heattreasure.bean;

/**
 * A property repair order of the order list.
 */
public class PmfRepairBean extends PmfRepairOrder {
}
