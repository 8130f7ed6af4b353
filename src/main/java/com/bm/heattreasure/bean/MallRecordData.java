/*
 * Holds one mall exchange record as strings: goods name, points, image paths and description, the
 * receiver's name, phone, area and address, and the exchange date. It extends BaseBean, so it is
 * Serializable, and each accessor reads or writes one field with no conversion.
 */
package com.bm.heattreasure.bean;

public class MallRecordData extends BaseBean {

	private String goods_name;
	/**
	 * Points are a String here, unlike the int in IntegralMallGoods, so parse them before
	 * comparing or adding, and expect null when unset.
	 */
	private String goods_need_integral;
	private String goods_imgpath_abbr;
	private String goods_imgpath;
	private String goods_content;
	private String receiver_name;
	private String receiver_phone;
	/**
	 * The exchange date is unparsed text, so ordering records by it depends on the source's
	 * format.
	 */
	private String exchange_date;
	/**
	 * Area and address are separate fields, and joining them for display is left to the caller.
	 */
	private String receiver_area;
	private String receiver_addr;

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_need_integral() {
		return goods_need_integral;
	}

	public void setGoods_need_integral(String goods_need_integral) {
		this.goods_need_integral = goods_need_integral;
	}

	public String getGoods_imgpath_abbr() {
		return goods_imgpath_abbr;
	}

	public void setGoods_imgpath_abbr(String goods_imgpath_abbr) {
		this.goods_imgpath_abbr = goods_imgpath_abbr;
	}

	public String getGoods_imgpath() {
		return goods_imgpath;
	}

	public void setGoods_imgpath(String goods_imgpath) {
		this.goods_imgpath = goods_imgpath;
	}

	public String getGoods_content() {
		return goods_content;
	}

	public void setGoods_content(String goods_content) {
		this.goods_content = goods_content;
	}

	public String getReceiver_name() {
		return receiver_name;
	}

	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}

	public String getReceiver_phone() {
		return receiver_phone;
	}

	public void setReceiver_phone(String receiver_phone) {
		this.receiver_phone = receiver_phone;
	}

	public String getExchange_date() {
		return exchange_date;
	}

	public void setExchange_date(String exchange_date) {
		this.exchange_date = exchange_date;
	}

	public String getReceiver_area() {
		return receiver_area;
	}

	public void setReceiver_area(String receiver_area) {
		this.receiver_area = receiver_area;
	}

	public String getReceiver_addr() {
		return receiver_addr;
	}

	public void setReceiver_addr(String receiver_addr) {
		this.receiver_addr = receiver_addr;
	}

}
