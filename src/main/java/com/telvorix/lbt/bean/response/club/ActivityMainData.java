/*
 * Serializable list row with int type, action and count values, an image path, two free text slots
 * and a tag list.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动列表的一行
 */
public class ActivityMainData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * type and action are plain ints with no allowed values enforced here; when unset they read 0.
	 */
	private int type;
	private int action;
	private int count;
	private String imgPath;
	private String text1;
	private String text2;
	/**
	 * An ArrayList, not a List, so only that concrete class can be set, and the getter returns it
	 * without copying.
	 */
	private ArrayList<String> tagList;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public ArrayList<String> getTagList() {
		return tagList;
	}

	public void setTagList(ArrayList<String> tagList) {
		this.tagList = tagList;
	}
}
