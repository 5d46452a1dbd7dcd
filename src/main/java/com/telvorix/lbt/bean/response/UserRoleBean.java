/*
 * Serializable value/text pair with direct accessors.
 */
package com.telvorix.lbt.bean.response;

import java.io.Serializable;

/**
 * 用户角色 (value: 角色id, text: 角色名)
 */
public class UserRoleBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Integer rather than int, so it stays null until set instead of reading 0.
	 */
	private Integer value;
	private String text;

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
