package com.bm.heattreasure.bean;

/**
 * A goods entry of the "today's picks" list; same shape as a goods list entry.
 */
public class RecommendGoodBean extends GoodsBean {
}
