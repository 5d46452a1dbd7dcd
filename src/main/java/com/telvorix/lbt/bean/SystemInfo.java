/*
 * Serializable record of one notice: an int theme id plus school, sender, send-time, content and
 * theme-content strings, each behind a direct getter and setter.
 */
package com.telvorix.lbt.bean;

import java.io.Serializable;

/**
 * 直播提醒消息
 */
public class SystemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so an unset id reads as 0 and cannot be told apart from a real 0.
	 */
	private int themeid;
	private String schoolName;
	private String senderName;
	/**
	 * Kept as text; nothing here parses or validates the time.
	 */
	private String sendtime;
	private String content;
	/**
	 * Separate from content; setting one leaves the other untouched.
	 */
	private String themecontent;

	public int getThemeid() {
		return themeid;
	}

	public void setThemeid(int themeid) {
		this.themeid = themeid;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getThemecontent() {
		return themecontent;
	}

	public void setThemecontent(String themecontent) {
		this.themecontent = themecontent;
	}
}
