/*
 * Wraps a CompanyAgioData list that stays null until setList is called.
 */
package com.bm.heattreasure.bean;

import java.util.ArrayList;

public class CompanyAgioBean extends BaseBean {
	ArrayList<CompanyAgioData> list;

	public ArrayList<CompanyAgioData> getList() {
		return list;
	}

	public void setList(ArrayList<CompanyAgioData> list) {
		this.list = list;
	}

}
