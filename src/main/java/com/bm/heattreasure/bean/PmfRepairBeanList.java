package com.bm.heattreasure.bean;

/**
 * One page of property repair orders (estate myRepairOrderList).
 */
public class PmfRepairBeanList extends PageList<PmfRepairBean> {
}
