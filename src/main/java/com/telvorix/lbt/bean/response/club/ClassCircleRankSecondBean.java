/*
 * Serializable ranking entry with an int sort position, a name, a photo path and an int flower
 * count.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

/**
 * 小红花排行的一项
 */
public class ClassCircleRankSecondBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as given and not computed from flowernum, so the ordering depends on whoever fills it
	 * in.
	 */
	private int sort;
	private String name;
	private String photopath;
	/**
	 * An int, so a missing count reads 0.
	 */
	private int flowernum;

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public int getFlowernum() {
		return flowernum;
	}

	public void setFlowernum(int flowernum) {
		this.flowernum = flowernum;
	}
}
