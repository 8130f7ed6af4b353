package com.bm.heattreasure.bean;

/**
 * One page of heat news (getHeatNews).
 */
public class MoreNewsData extends PageList<MoreNewsBean> {
}
