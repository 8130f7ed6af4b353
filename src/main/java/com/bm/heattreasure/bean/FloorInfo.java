/*
 * Holds one floor number as text, without extending BaseBean.
 */
package com.bm.heattreasure.bean;

public class FloorInfo {
	private String floorNo;

	public String getFloorNo() {
		return floorNo;
	}

	public void setFloorNo(String floorNo) {
		this.floorNo = floorNo;
	}
}
