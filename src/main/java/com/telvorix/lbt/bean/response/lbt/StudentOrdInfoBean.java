/*
 * One student entry with an int user id, a name, a photo path and an int ord code. Every field is
 * primitive or String, so unset ints read as 0.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 学生 (ord: 订购状态)
 */
public class StudentOrdInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	private String name;
	private String photoPath;
	/**
	 * Int code; an unset value reads as 0, the same as an explicit 0.
	 */
	private int ord;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public int getOrd() {
		return ord;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}
}
