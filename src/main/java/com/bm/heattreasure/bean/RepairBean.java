package com.bm.heattreasure.bean;

/**
 * A heat repair order of the order list.
 */
public class RepairBean extends RepairOrder {
}
