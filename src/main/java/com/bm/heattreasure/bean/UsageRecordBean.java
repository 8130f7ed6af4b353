package com.bm.heattreasure.bean;

/**
 * One page of heat payment records (getOrderList).
 */
public class UsageRecordBean extends PageList<RecordListBean> {
}
