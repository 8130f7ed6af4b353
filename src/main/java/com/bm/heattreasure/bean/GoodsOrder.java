/*
 * Describes an order ready for payment: its id, code, amount to pay and order amount. All four
 * fields have setters, so the object can come from the saveOrder reply or be assembled from a
 * listed order before it goes to the pay center.
 */
package com.bm.heattreasure.bean;

/**
 * A supermarket order to pay (saveOrder reply, or built from a listed order); passed to
 * UserPayCenterActivity as the extra "Order".
 */
public class GoodsOrder extends BaseBean {

    private String orderId;
    private String orderCode;
    /**
     * A number, while orderAmount below is text, so comparing the two needs orderAmount parsed
     * first.
     */
    private double payAmount;
    private String orderAmount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }
}
