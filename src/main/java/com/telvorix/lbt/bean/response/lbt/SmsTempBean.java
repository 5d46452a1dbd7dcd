/*
 * Serializable holder for the text content of one message template.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 短信模板
 */
public class SmsTempBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
