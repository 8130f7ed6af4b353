/*
 * Wraps a LocationBean list, which stays null until setList is called. It does not extend
 * BaseBean.
 */
package com.bm.heattreasure.bean;

import java.util.ArrayList;

/**
 * 省\市\县
 * 
 */
public class LocationsBean {

	private ArrayList<LocationBean> list;

	public ArrayList<LocationBean> getList() {
		return list;
	}

	public void setList(ArrayList<LocationBean> list) {
		this.list = list;
	}

}
