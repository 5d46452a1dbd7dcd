/*
 * Serializable recipient entry with an int userId and name, phone and photo strings, all behind
 * direct accessors.
 */
package com.telvorix.lbt.bean.requestbean;

import java.io.Serializable;

/**
 * 选中的接收人
 */
public class UploadReciveBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so an unset recipient reads id 0.
	 */
	private int userId;
	private String name;
	/**
	 * Kept as text, so leading zeros and separators survive.
	 */
	private String phone;
	private String photo;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
