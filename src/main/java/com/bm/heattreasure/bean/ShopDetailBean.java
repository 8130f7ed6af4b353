/*
 * Holds one shop's details: id, banner and icon images, name, address, contact phone, goods count,
 * creation date and intro text. All fields are read-only after Gson fills them, and the shop list
 * reuses the same shape through a subclass.
 */
package com.bm.heattreasure.bean;

/**
 * A supermarket shop (shopDetail); passed to ShopDepictActivity as the extra "shopDetail".
 */
public class ShopDetailBean extends BaseBean {

    private int shopId;
    private String indexImg;
    private String icon;
    private String shopName;
    private String shopAddress;
    private String linkTelephone;
    /**
     * Taken as the server sends it, not counted from any list here; reads 0 when absent.
     */
    private int goodsCount;
    /**
     * Kept as text, so its format is whatever the reply holds.
     */
    private String createDate;
    private String intro;

    public int getShopId() {
        return shopId;
    }

    public String getIndexImg() {
        return indexImg;
    }

    public String getIcon() {
        return icon;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getLinkTelephone() {
        return linkTelephone;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getIntro() {
        return intro;
    }
}
