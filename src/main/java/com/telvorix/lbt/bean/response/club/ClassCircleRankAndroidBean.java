/*
 * Specializes AbstractAndroidResponse with ClassCircleRankSecondBean and adds three fields of its
 * own, photopath, sort and flowernum, behind plain accessors. The int fields read 0 and photopath
 * reads null until set.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

import java.io.Serializable;

public class ClassCircleRankAndroidBean extends AbstractAndroidResponse<ClassCircleRankSecondBean> implements Serializable{
	private String photopath;
	private int sort;
	private int flowernum;

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getFlowernum() {
		return flowernum;
	}

	public void setFlowernum(int flowernum) {
		this.flowernum = flowernum;
	}

}
