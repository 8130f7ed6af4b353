/*
 * Adds a cart row id and a bought quantity to a goods entry. Only the quantity has a setter, so
 * the confirmation screen can change how many are bought while the rest stays as parsed.
 */
package com.bm.heattreasure.bean;

/**
 * A goods entry with the quantity being bought: a line of the order confirmation (loadBuyGoods).
 * storageId is the shopping-cart row it came from (0 when bought straight from the detail screen).
 */
public class ConfirmGoods extends GoodsBean {

    /**
     * An int, so a missing key and a purchase made outside the cart both read 0.
     */
    private int storageId;
    private int goodsCount;

    public int getStorageId() {
        return storageId;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }
}
