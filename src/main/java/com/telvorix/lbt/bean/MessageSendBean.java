/*
 * Serializable name/phone/photo-path triple with plain accessors. Every field is a String and is
 * null until set.
 */
package com.telvorix.lbt.bean;

import java.io.Serializable;

/**
 * 短信接收人
 */
public class MessageSendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Stored as text, so leading zeros or a plus sign are kept exactly as given.
	 */
	private String phone;
	private String photopath;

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

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}
}
