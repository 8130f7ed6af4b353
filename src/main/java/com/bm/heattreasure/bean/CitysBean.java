/*
 * Groups two CityBean lists, hot cities and all cities. Both start null and are package-private,
 * so same-package code may read them directly.
 */
package com.bm.heattreasure.bean;

import java.util.ArrayList;

public class CitysBean extends BaseBean {
	/** 热点城市 */
	ArrayList<CityBean> hotCity;
	/** 所有城市 */
	ArrayList<CityBean> allCity;

	public ArrayList<CityBean> getAllCity() {
		return allCity;
	}

	public void setAllCity(ArrayList<CityBean> allCity) {
		this.allCity = allCity;
	}

	public ArrayList<CityBean> getHotCity() {
		return hotCity;
	}

	public void setHotCity(ArrayList<CityBean> hotCity) {
		this.hotCity = hotCity;
	}

}
