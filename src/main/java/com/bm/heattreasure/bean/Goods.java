/*
 * Adds the HTML description, the selling shop's id and its phone to the shared goods fields, all
 * read-only once parsed.
 */
package com.bm.heattreasure.bean;

/**
 * The goods of the goods detail screen (goodsDetail "goods"): a goods entry plus its HTML description
 * and the shop that sells it.
 */
public class Goods extends GoodsBean {

    /** HTML text; may be null. */
    private String description;
    private int shopId;
    /**
     * Kept as text, so leading zeros and separators survive as sent.
     */
    private String shopTelephone;

    public String getDescription() {
        return description;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopTelephone() {
        return shopTelephone;
    }
}
