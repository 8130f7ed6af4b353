package com.bm.heattreasure.bean;

/**
 * One page of heat repair orders (repair myRepairOrderList).
 */
public class RepairBeanList extends PageList<RepairBean> {
}
