package com.bm.heattreasure.bean;

/**
 * A goods type of one shop (shopGoodsType), shown as a tab: a category with typeId and typeName.
 */
public class ShopGoodsTypeBean extends Category {
}
