/*
 * Base shape for goods rows: id, name, icon, two prices and the shop address. Gson fills it, and
 * every field is read through getters only.
 */
package com.bm.heattreasure.bean;

/**
 * One goods entry of a goods list. The prices are numbers, formatted with CommonUtils.FormatDouble.
 */
public class GoodsBean {

    /** Passed on as the int extra "goodsID". */
    private int goodsId;
    private String goodsName;
    /** Image URL; null or "" shows the placeholder. */
    private String icon;
    /**
     * Both prices are doubles that read 0.0 when absent. A value of 12.5 is kept as 12.5 until it
     * is formatted for display.
     */
    private double newPrice;
    private double oldPrice;
    private String shopAddress;

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getIcon() {
        return icon;
    }

    public double getNewPrice() {
        return newPrice;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public String getShopAddress() {
        return shopAddress;
    }
}
