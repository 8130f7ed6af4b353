package com.bm.heattreasure.bean;

/**
 * One page of supermarket shops (allShopList).
 */
public class ShopsListBean extends PageList<ShopsBean> {
}
