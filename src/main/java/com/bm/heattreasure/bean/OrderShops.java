/*
 * Extends a payable order with the shop it was placed in, a status code and its goods lines, so
 * one object can fill an order list row and also be passed on to pay.
 */
package com.bm.heattreasure.bean;

import java.util.List;

/**
 * A supermarket order of the order list (myOrderList); one order per shop.
 */
public class OrderShops extends GoodsOrder {

    private int shopId;
    private String shopName;
    /** 1 unpaid, 2 to ship, 3 to confirm, 4 to review, 5 done, 6 cancelled, 7 refunding, 8 refunded. */
    private int orderStatus;
    /**
     * Each line is an OrderDetailGood with name, icon, price and count; the list is null when the
     * key is missing.
     */
    private List<OrderDetailGood> goodsList;

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public List<OrderDetailGood> getGoodsList() {
        return goodsList;
    }
}
