/*
 * Holds one news item: an int id plus the title, image path, content, URL, creation date and owner
 * as strings. It has the same fields as NewsBean but extends BaseBean, so it is Serializable while
 * NewsBean is not declared so.
 */
package com.bm.heattreasure.bean;

public class MoreNewsBean extends BaseBean {

	/**
	 * news_id is an int that reads as zero until setNews_id is called.
	 */
	private int news_id;
	private String news_title;
	private String news_imgPath;
	private String news_content;
	private String news_url;
	/**
	 * The creation date is plain text, with no parsing or format check.
	 */
	private String news_createdate;
	private String news_owner;

	public int getNews_id() {
		return news_id;
	}

	public void setNews_id(int news_id) {
		this.news_id = news_id;
	}

	public String getNews_imgPath() {
		return news_imgPath;
	}

	public void setNews_imgPath(String news_imgPath) {
		this.news_imgPath = news_imgPath;
	}

	public String getNews_content() {
		return news_content;
	}

	public void setNews_content(String news_content) {
		this.news_content = news_content;
	}

	public String getNews_createdate() {
		return news_createdate;
	}

	public void setNews_createdate(String news_createdate) {
		this.news_createdate = news_createdate;
	}

	public String getNews_owner() {
		return news_owner;
	}

	public void setNews_owner(String news_owner) {
		this.news_owner = news_owner;
	}

	public String getNews_url() {
		return news_url;
	}

	public void setNews_url(String news_url) {
		this.news_url = news_url;
	}

	public String getNews_title() {
		return news_title;
	}

	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}

}
