/*
 * Holds one heat card's location and billing data. It stores province and city ids with their
 * names and further id and name pairs, plus community, building, unit, floor and room. It also
 * stores the card number, holder name, cost, frate, pay months, premoney and the heating company
 * id. Everything is filled through one constructor, after which each getter and setter reads or
 * writes a single field. A second set of lowercase getters returns the same fields as their
 * camel-case counterparts.
 */
package com.bm.heattreasure.bean;

import java.io.Serializable;

/**
 * Names Serializable again even though BaseBean already implements it, and the repeated clause
 * changes nothing at runtime.
 */
public class HotCardBean extends BaseBean implements Serializable {
	private String pidName;
	/** 省id */
	private String pid;
	/** 市id */
	private String aid;
	private String aidName;
	private String mansion_no;
	private String cidName;
	private String cid;
	/** 小区 */
	private String area;
	private String hot_cardNo;
	private String room_no;
	private String name;
	/**
	 * isNo and isNoName form a pair, as do pid/pidName, aid/aidName, cid/cidName and vid/vidName.
	 * Each half is an independent field, and nothing here keeps the two in step.
	 */
	private String isNoName;
	private String vidName;
	private String vid;
	private String isNo;
	/** 幢 */
	private String mansion;
	/** 单元 */
	private String unit;
	/** 楼层 */
	private String floor;
	/**
	 * cost, frate and premoney are doubles, so money sums can pick up binary rounding error, while
	 * paymonth is a whole-number int.
	 */
	private double cost;
	private double frate;
	private int paymonth;
	private double premoney;
	/** 供热企业id */
	private String companyid;

	/**
	 * This is the only constructor, so there is no no-argument form, and every instance needs all
	 * 23 values. The first eighteen parameters and the last are Strings, so two swapped Strings
	 * still compile. Keep the argument order matching the assignments below.
	 */
	public HotCardBean(String pidName, String pid, String aid, String aidName,
			String mansion_no, String cidName, String cid, String area,
			String hot_cardNo, String room_no, String name, String isNoName,
			String vidName, String vid, String isNo, String mansion,
			String unit, String floor, double cost, double frate, int paymonth,
			double premoney, String companyid) {

		this.pidName = pidName;// 省
		this.pid = pid; // 省
		this.aid = aid;// 市
		this.aidName = aidName;
		// mansion_no and mansion are separate fields filled from separate arguments, and nothing
		// here relates one to the other.
		this.mansion_no = mansion_no;
		this.cidName = cidName;
		this.cid = cid;
		this.area = area;
		this.hot_cardNo = hot_cardNo;
		this.room_no = room_no;
		this.name = name;
		this.isNoName = isNoName;
		this.vidName = vidName;
		this.vid = vid;
		this.isNo = isNo;
		this.mansion = mansion;
		this.unit = unit;
		this.floor = floor;
		this.cost = cost;
		this.frate = frate;
		this.paymonth = paymonth;
		this.premoney = premoney;
		this.companyid = companyid;
	}

	public String getPidName() {
		return pidName;
	}

	public void setPidName(String pidName) {
		this.pidName = pidName;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAidName() {
		return aidName;
	}

	public void setAidName(String aidName) {
		this.aidName = aidName;
	}

	public String getMansion_no() {
		return mansion_no;
	}

	public void setMansion_no(String mansion_no) {
		this.mansion_no = mansion_no;
	}

	public String getCidName() {
		return cidName;
	}

	public void setCidName(String cidName) {
		this.cidName = cidName;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getHot_cardNo() {
		return hot_cardNo;
	}

	public void setHot_cardNo(String hot_cardNo) {
		this.hot_cardNo = hot_cardNo;
	}

	public String getRoom_no() {
		return room_no;
	}

	public void setRoom_no(String room_no) {
		this.room_no = room_no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsNoName() {
		return isNoName;
	}

	public void setIsNoName(String isNoName) {
		this.isNoName = isNoName;
	}

	public String getVidName() {
		return vidName;
	}

	public void setVidName(String vidName) {
		this.vidName = vidName;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getIsNo() {
		return isNo;
	}

	public void setIsNo(String isNo) {
		this.isNo = isNo;
	}

	public String getMansion() {
		return mansion;
	}

	public void setMansion(String mansion) {
		this.mansion = mansion;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getFrate() {
		return frate;
	}

	public void setFrate(double frate) {
		this.frate = frate;
	}

	public int getPaymonth() {
		return paymonth;
	}

	public void setPaymonth(int paymonth) {
		this.paymonth = paymonth;
	}

	public double getPremoney() {
		return premoney;
	}

	public void setPremoney(double premoney) {
		this.premoney = premoney;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	/* the same fields as the ui/ version's screens read them */
	public String getHot_cardno() {
		// Returns hot_cardNo, the same value as getHot_cardNo. These lowercase aliases have no
		// setters, so every write goes through the camel-case setters.
		return hot_cardNo;
	}

	/**
	 * Returns cidName, identical to getCidName, and the aid, vid and isNo aliases below work the
	 * same way.
	 */
	public String getCidname() {
		return cidName;
	}

	public String getAidname() {
		return aidName;
	}

	public String getVidname() {
		return vidName;
	}

	public String getIsno() {
		return isNo;
	}
}
