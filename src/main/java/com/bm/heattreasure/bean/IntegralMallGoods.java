/*
 * Holds one points-mall goods entry: an int id and required points, plus name, description and two
 * image paths as strings. It extends BaseBean, so it is Serializable, and each accessor reads or
 * writes one field without checks.
 */
package com.bm.heattreasure.bean;

public class IntegralMallGoods extends BaseBean {
	/** 商品ID */
	private int goods_id;
	/** 商品名称 */
	private String goods_name;
	/** 需要的积分 */
	private int goods_need_integral;
	/** 商品描述 */
	private String goods_content;
	/** 商品图片 */
	private String goods_imgPath;
	/** 商品缩略图 */
	private String goods_imgPath_abbr;

	public String getGoods_imgPath() {
		return goods_imgPath;
	}

	public void setGoods_imgPath(String goods_imgPath) {
		this.goods_imgPath = goods_imgPath;
	}

	public String getGoods_imgPath_abbr() {
		return goods_imgPath_abbr;
	}

	public void setGoods_imgPath_abbr(String goods_imgPath_abbr) {
		this.goods_imgPath_abbr = goods_imgPath_abbr;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	/**
	 * Required points come back as an int, so an entry whose value was never set reads as zero.
	 */
	public int getGoods_need_integral() {
		return goods_need_integral;
	}

	public void setGoods_need_integral(int goods_need_integral) {
		this.goods_need_integral = goods_need_integral;
	}

	public String getGoods_content() {
		return goods_content;
	}

	public void setGoods_content(String goods_content) {
		this.goods_content = goods_content;
	}

}
