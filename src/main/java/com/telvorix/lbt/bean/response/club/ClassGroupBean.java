/*
 * Serializable member entry with an int user id and user type, a name and a photo path, behind
 * direct accessors.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

/**
 * 班级群成员
 */
public class ClassGroupBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	/**
	 * A plain int with no allowed values checked here; an unset type reads 0, the same as an unset
	 * userId.
	 */
	private int userType;
	private String name;
	private String photoPath;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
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
}
