/*
 * Holds one shop's section of the shopping cart as parsed from a response: the shop's id and name,
 * a shop-level check flag, and the cart rows listed under that shop, exposed through getters only.
 */
package com.bm.heattreasure.bean.shopcart;

import java.util.List;

/**
 * One shop of the shopping cart with its rows.
 */
public class GroupInfo {

    private int shopId;
    private String shopName;
    /** 1 when every row of the shop is checked. */
    private int isChecked;
    private List<ProductInfo> goodsList;

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public List<ProductInfo> getGoodsList() {
        return goodsList;
    }
}
