package com.bm.heattreasure.bean;

/**
 * One page of supermarket orders, one per shop (myOrderList).
 */
public class OrderList extends PageList<OrderShops> {
}
