/*
 * Serializable holder for one student in a markable list: an int user id, a display name, a photo
 * path and a selection flag, all read and written through plain getters and setters with no
 * checks.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

/**
 * 可标记的学生
 */
public class FlagChildrenInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	private String name;
	private String photoPath;
	/**
	 * Selection state of the entry; false until setCheck(true) is called.
	 */
	private boolean check;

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

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
