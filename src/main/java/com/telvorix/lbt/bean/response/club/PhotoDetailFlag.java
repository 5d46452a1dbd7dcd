/*
 * Pairs a source kind, held as a String code, with the int id of that source; callers compare text
 * as a string, not a number.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

/**
 * 照片来源 (text "1" 动态, "2" 作品; value 为其id)
 */
public class PhotoDetailFlag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private int value;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
