/*
 * Pairs one OrderDetailOrder with its OrderDetailGood list. Both stay null until set, and the
 * class does not extend BaseBean.
 */
package com.bm.heattreasure.bean;

import java.util.ArrayList;

public class OrderDetail {
	private ArrayList<OrderDetailGood> goodsList;
	private OrderDetailOrder order;

	public ArrayList<OrderDetailGood> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(ArrayList<OrderDetailGood> goodsList) {
		this.goodsList = goodsList;
	}

	public OrderDetailOrder getOrder() {
		return order;
	}

	public void setOrder(OrderDetailOrder order) {
		this.order = order;
	}

}
