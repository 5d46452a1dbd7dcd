/*
 * Serializable pair of content text and a date, with direct accessors.
 */
package com.telvorix.lbt.bean;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SystemNoticeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	/**
	 * The date stays a plain String; no format is parsed or enforced.
	 */
	private String date;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
