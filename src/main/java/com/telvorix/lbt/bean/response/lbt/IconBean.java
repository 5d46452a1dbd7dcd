/*
 * Pairs a name with an address, both Strings, as a serializable text and value entry for one icon.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 图标 (text: 名称, value: 地址)
 */
public class IconBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private String value;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
