/*
 * Serializable content item with an int id and ptype, title and name text, a list of image
 * strings, a nullable comment count and an int collect id.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;
import java.util.List;

/**
 * 发现的一条内容
 */
public class DiscoverData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int ptype;
	private String title;
	private String name;
	/**
	 * The stored list is returned as is and is null if never set.
	 */
	private List<String> img;
	/**
	 * An Integer, so it is null until set and must be checked before unboxing.
	 */
	private Integer commentCount;
	private int collectid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPtype() {
		return ptype;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getImg() {
		return img;
	}

	public void setImg(List<String> img) {
		this.img = img;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public int getCollectid() {
		return collectid;
	}

	public void setCollectid(int collectid) {
		this.collectid = collectid;
	}
}
