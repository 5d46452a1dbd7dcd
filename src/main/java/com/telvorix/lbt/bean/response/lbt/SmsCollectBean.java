/*
 * Holds one saved message with an int id and its text content, as a plain serializable pair.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 收藏的短信
 */
public class SmsCollectBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int smscollectid;
	private String content;

	public int getSmscollectid() {
		return smscollectid;
	}

	public void setSmscollectid(int smscollectid) {
		this.smscollectid = smscollectid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
