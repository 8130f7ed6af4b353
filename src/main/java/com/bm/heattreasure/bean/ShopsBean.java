package com.bm.heattreasure.bean;

/**
 * A shop of the shop list (allShopList); same shape as the shop detail.
 */
public class ShopsBean extends ShopDetailBean {
}
