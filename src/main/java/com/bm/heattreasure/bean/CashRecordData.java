/*
 * Holds one cash record as plain fields. Ids and codes are ints, and every other value, including
 * the dates, count and account, is kept as text. Each getter and setter only reads or writes its
 * own field, with no validation, conversion or defaults beyond Java's zero and null. It extends
 * BaseBean, so instances are Serializable.
 */
package com.bm.heattreasure.bean;

public class CashRecordData extends BaseBean {

	private int cash_record_id;
	private int user_id;
	/**
	 * Type and state are bare integer codes, and no constants or checks here limit which values
	 * are allowed.
	 */
	private int cash_record_type;
	private int cash_record_state;
	private String cash_name;
	private String cash_imgPath;
	/**
	 * Create and receiver dates stay as unparsed strings, so sorting or comparing them depends on
	 * whatever format the source supplies.
	 */
	private String cash_record_createdate;
	private String cash_record_receiverdate;
	private String receiver_name;
	private String receiver_phone;
	/**
	 * The count is a String, so callers must parse it before any arithmetic and must handle null
	 * or non-numeric text themselves.
	 */
	private String cash_count;
	private String cash_namber;// 账号

	public String getCash_count() {
		return cash_count;
	}

	public void setCash_count(String cash_count) {
		this.cash_count = cash_count;
	}

	public String getCash_namber() {
		return cash_namber;
	}

	public void setCash_namber(String cash_namber) {
		this.cash_namber = cash_namber;
	}

	public int getCash_record_id() {
		return cash_record_id;
	}

	public void setCash_record_id(int cash_record_id) {
		this.cash_record_id = cash_record_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getCash_record_type() {
		return cash_record_type;
	}

	public void setCash_record_type(int cash_record_type) {
		this.cash_record_type = cash_record_type;
	}

	public int getCash_record_state() {
		return cash_record_state;
	}

	public void setCash_record_state(int cash_record_state) {
		this.cash_record_state = cash_record_state;
	}

	public String getCash_name() {
		return cash_name;
	}

	public void setCash_name(String cash_name) {
		this.cash_name = cash_name;
	}

	public String getCash_imgPath() {
		return cash_imgPath;
	}

	public void setCash_imgPath(String cash_imgPath) {
		this.cash_imgPath = cash_imgPath;
	}

	public String getCash_record_createdate() {
		return cash_record_createdate;
	}

	public void setCash_record_createdate(String cash_record_createdate) {
		this.cash_record_createdate = cash_record_createdate;
	}

	public String getCash_record_receiverdate() {
		return cash_record_receiverdate;
	}

	public void setCash_record_receiverdate(String cash_record_receiverdate) {
		this.cash_record_receiverdate = cash_record_receiverdate;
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

}
