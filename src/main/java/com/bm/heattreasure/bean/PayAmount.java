/*
 * Carries three money amounts as double values behind plain getters and setters. An amount never
 * set reads 0.0, and nothing here rejects negative values or rounds to cents.
 */
package com.bm.heattreasure.bean;

/**
 * 支付金额
 */

public class PayAmount {

    /**
     * 预存金额
     */
    private double preAmount;
    /**
     * 支付金额
     */
    private double payAmount;
    /**
     * 持卡客户基本费
     */
    private double basicAmount;

    public double getPreAmount() {
        return preAmount;
    }

    public void setPreAmount(double preAmount) {
        this.preAmount = preAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public double getBasicAmount() {
        return basicAmount;
    }

    public void setBasicAmount(double basicAmount) {
        this.basicAmount = basicAmount;
    }
}
