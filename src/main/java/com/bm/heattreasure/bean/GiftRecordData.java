/*
 * Holds one gift record. Ids and the type and state codes are ints, and the gift name, two image
 * paths, create and receive dates and the receiver's name, phone, area and address are strings. It
 * extends BaseBean, so it is Serializable, and each accessor reads or writes one field with no
 * checks.
 */
package com.bm.heattreasure.bean;

public class GiftRecordData extends BaseBean {
	private int gift_record_id;
	private int user_id;
	/**
	 * Type and state are raw int codes, nothing here restricts their values, and both default to
	 * zero.
	 */
	private int gift_record_type;
	private int gift_record_state;
	private String gift_name;
	/**
	 * gift_imgpath and gift_imgpath_abbr are separate fields, and neither is derived from the
	 * other here, so each must be set on its own.
	 */
	private String gift_imgpath;
	private String gift_imgpath_abbr;
	/**
	 * Dates are stored as plain strings with no parsing or format check.
	 */
	private String gift_record_createdate;
	private String receiver_name;
	private String receiver_phone;
	private String receiver_area; // 收件区域
	private String receiver_addr;

	public String getGift_imgpath() {
		return gift_imgpath;
	}

	public void setGift_imgpath(String gift_imgpath) {
		this.gift_imgpath = gift_imgpath;
	}

	public String getGift_imgpath_abbr() {
		return gift_imgpath_abbr;
	}

	public void setGift_imgpath_abbr(String gift_imgpath_abbr) {
		this.gift_imgpath_abbr = gift_imgpath_abbr;
	}

	public int getGift_record_id() {
		return gift_record_id;
	}

	public void setGift_record_id(int gift_record_id) {
		this.gift_record_id = gift_record_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getGift_record_type() {
		return gift_record_type;
	}

	public void setGift_record_type(int gift_record_type) {
		this.gift_record_type = gift_record_type;
	}

	public int getGift_record_state() {
		return gift_record_state;
	}

	public void setGift_record_state(int gift_record_state) {
		this.gift_record_state = gift_record_state;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getGift_record_createdate() {
		return gift_record_createdate;
	}

	public void setGift_record_createdate(String gift_record_createdate) {
		this.gift_record_createdate = gift_record_createdate;
	}

	public String getGift_record_receiverdate() {
		return gift_record_receiverdate;
	}

	public void setGift_record_receiverdate(String gift_record_receiverdate) {
		this.gift_record_receiverdate = gift_record_receiverdate;
	}

	/**
	 * Declared below its getter and setter. Field position in a Java class body does not affect
	 * access, so it behaves like the other fields and defaults to null.
	 */
	private String gift_record_receiverdate;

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
