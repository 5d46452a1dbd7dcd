/*
 * Serializable record holding a topic id, title, cover and image paths, url, tooltip, begin and
 * end times, an int type, an isGq flag, and join and view counts.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

/**
 * 图片广告/话题
 */
public class AppAdData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int topicID;
	private String title;
	private String cover;
	/**
	 * cover and imgpath are independent fields; nothing here falls back from one to the other.
	 */
	private String imgpath;
	private String url;
	private String tooltip;
	/**
	 * Begin and end times are Strings, and no ordering check between them is made here.
	 */
	private String begintime;
	private String endtime;
	private int type;
	/**
	 * An int that reads 0 when unset; this class does not restrict its values.
	 */
	private int isGq;
	/**
	 * joins and pageviews are Integer, so an absent count stays null rather than 0 and needs a
	 * null check before unboxing.
	 */
	private Integer joins;
	private Integer pageviews;

	public int getTopicID() {
		return topicID;
	}

	public void setTopicID(int topicID) {
		this.topicID = topicID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsGq() {
		return isGq;
	}

	public void setIsGq(int isGq) {
		this.isGq = isGq;
	}

	public Integer getJoins() {
		return joins;
	}

	public void setJoins(Integer joins) {
		this.joins = joins;
	}

	public Integer getPageviews() {
		return pageviews;
	}

	public void setPageviews(Integer pageviews) {
		this.pageviews = pageviews;
	}
}
