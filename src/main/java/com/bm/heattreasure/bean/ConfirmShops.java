/*
 * Groups confirmation lines by seller: shopId and shopName name the shop, and goodsList holds one
 * ConfirmGoods per item bought there; all read-only.
 */
package com.bm.heattreasure.bean;

import java.util.List;

/**
 * One shop of the order confirmation with the goods bought from it.
 */
public class ConfirmShops {

    private int shopId;
    private String shopName;
    private List<ConfirmGoods> goodsList;

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public List<ConfirmGoods> getGoodsList() {
        return goodsList;
    }
}
