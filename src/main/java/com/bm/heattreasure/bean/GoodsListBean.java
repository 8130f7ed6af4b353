package com.bm.heattreasure.bean;

/**
 * One page of goods of one category or one search (goodsListByType, indexSearch).
 */
public class GoodsListBean extends PageList<GoodsBean> {
}
