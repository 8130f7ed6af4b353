/*
 * Holds one city entry as four strings: region id, region name, a hot-city field and a remark. The
 * fields are package-private, so code in the same package can bypass the accessors.
 */
package com.bm.heattreasure.bean;

public class CityBean extends BaseBean {

	String remark;
	String hot_city;
	String region_id;
	String region_name;

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getHot_city() {
		return hot_city;
	}

	public void setHot_city(String hot_city) {
		this.hot_city = hot_city;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

}
