/*
 * Carries one engineer record tied to an order: the order id, code and status, and the engineer's
 * id, name, phone, head image, job type name and comment star count. It extends BaseBean, so
 * instances are Serializable, and every accessor is a direct field read or write.
 */
package com.bm.heattreasure.bean;

public class Engineer extends BaseBean {
	private int orderId;
	private int engineerId;
	/**
	 * Order status is a raw int with no allowed range defined here, and it reads as zero until
	 * setOrderStatus is called.
	 */
	private int orderStatus;
	private String jobTypeName;
	/**
	 * The star rating is a whole number with no bounds enforced, so code that draws stars must
	 * keep it within its own range.
	 */
	private int engineerCommentStar;
	private String engineerHeadImg;
	private String orderCode;
	private String engineerName;
	private String engineerTelephone;
	
	
	public String getEngineerTelephone() {
		return engineerTelephone;
	}

	public void setEngineerTelephone(String engineerTelephone) {
		this.engineerTelephone = engineerTelephone;
	}

	public String getEngineerHeadImg() {
		return engineerHeadImg;
	}

	public void setEngineerHeadImg(String engineerHeadImg) {
		this.engineerHeadImg = engineerHeadImg;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getEngineerId() {
		return engineerId;
	}

	public void setEngineerId(int engineerId) {
		this.engineerId = engineerId;
	}

	public String getJobTypeName() {
		return jobTypeName;
	}

	public void setJobTypeName(String jobTypeName) {
		this.jobTypeName = jobTypeName;
	}

	public int getEngineerCommentStar() {
		return engineerCommentStar;
	}

	public void setEngineerCommentStar(int engineerCommentStar) {
		this.engineerCommentStar = engineerCommentStar;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getEngineerName() {
		return engineerName;
	}

	public void setEngineerName(String engineerName) {
		this.engineerName = engineerName;
	}

}
