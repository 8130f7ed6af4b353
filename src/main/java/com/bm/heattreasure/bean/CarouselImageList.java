/*
 * Wraps a CarouselImageBean list, which stays null until setList is called, so readers should
 * check it for null.
 */
package com.bm.heattreasure.bean;

import java.util.ArrayList;

public class CarouselImageList extends BaseBean {

	private ArrayList<CarouselImageBean> list = null;

	public ArrayList<CarouselImageBean> getList() {
		return list;
	}

	public void setList(ArrayList<CarouselImageBean> list) {
		this.list = list;
	}

}
