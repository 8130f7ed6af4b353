/*
 * Pairs one Goods item with its GoodsCycleImg list. It does not extend BaseBean, and both fields
 * stay null until set.
 */
package com.bm.heattreasure.bean;

import java.util.ArrayList;

public class GoodsDetailBean {

	private Goods goods;
	private ArrayList<GoodsCycleImg> goodsCycleImg;

	public ArrayList<GoodsCycleImg> getGoodsCycleImg() {
		return goodsCycleImg;
	}

	public void setGoodsCycleImg(ArrayList<GoodsCycleImg> goodsCycleImg) {
		this.goodsCycleImg = goodsCycleImg;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}
}
