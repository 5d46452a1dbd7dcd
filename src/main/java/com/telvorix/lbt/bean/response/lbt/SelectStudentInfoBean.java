/*
 * Describes one student that can be picked from a list: a nullable Integer user id, a name, a
 * phone, a photo path, an int ord code and a checked flag. All are plain fields.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 可选的学生
 */
public class SelectStudentInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer, so it can be null; unboxing it into an int throws NullPointerException in
	 * that case.
	 */
	private Integer userId;
	private String name;
	private String phone;
	private String photoPath;
	private int ord;
	/**
	 * Checked flag, read through ischecked() and written through setIschecked; it defaults to
	 * false.
	 */
	private boolean ischecked;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public boolean ischecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
}
