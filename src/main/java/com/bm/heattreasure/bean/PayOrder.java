/*
 * Adds a text amount and the ids of the orders being paid to the shared merchant fields, so one
 * payment can cover several supermarket orders.
 */
package com.bm.heattreasure.bean;

import java.util.ArrayList;

/**
 * Payment order of supermarket orders (spm addPayRecord): the same merchant fields as PmfPayOrder,
 * with the amount in payAmount and the ids of the orders it pays.
 */
public class PayOrder extends PmfPayOrder {

    private String payAmount;
    private ArrayList<String> orderIdList;

    public String getPayAmount() {
        return payAmount;
    }

    public ArrayList<String> getOrderIdList() {
        return orderIdList;
    }
}
