/*
 * Wraps a ConsigneeLocationBean list. It skips BaseBean, so it is not declared Serializable.
 */
package com.bm.heattreasure.bean;

import java.util.ArrayList;

/**
 * 订单收货人地址结果集合类
 * 
 */
public class ConsigneeLocationList {

	private ArrayList<ConsigneeLocationBean> list;

	public ArrayList<ConsigneeLocationBean> getList() {
		return list;
	}

	public void setList(ArrayList<ConsigneeLocationBean> list) {
		this.list = list;
	}

}
