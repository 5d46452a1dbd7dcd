/*
 * Holds the newest message of one category: an int category code, its content, a date kept as
 * text, a remark and a read status. All fields are plain mutable values with no parsing or
 * validation.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

/**
 * 各类消息的最新一条 (status "0" 为未读)
 */
public class MessageNoticeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Category code as an int; the values it takes are not defined in this class.
	 */
	private int type;
	private String content;
	private String date;
	private String remark;
	/**
	 * Status is kept as a String, so comparisons must be made against the text code, not a number.
	 */
	private String status;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
