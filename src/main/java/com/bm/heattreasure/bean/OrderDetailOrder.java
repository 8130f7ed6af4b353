/*
 * Holds the header of one placed order: code, status, the receiver's name, phone and address, the
 * shop, and two amounts. Everything is read-only after Gson fills it. totalAmount and payAmount
 * are kept apart exactly as sent, and nothing here works out one from the other.
 */
package com.bm.heattreasure.bean;

/**
 * The order part of myOrderDetail.
 */
public class OrderDetailOrder {

    private String orderCode;
    /** Same codes as OrderShops.orderStatus. */
    private int orderStatus;
    private String receiverName;
    private String receiverTelephone;
    private String address;
    private String shopName;
    private double totalAmount;
    private double payAmount;

    public String getOrderCode() {
        return orderCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverTelephone() {
        return receiverTelephone;
    }

    public String getAddress() {
        return address;
    }

    public String getShopName() {
        return shopName;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }
}
