/*
 * Serializable record of one item: an int type, the sender's id, name and image path, a date
 * string, content, a publisher name, a theme block (id, type, content, cover) and a message image
 * path. It has no logic beyond plain getters and setters. Every field is independent, and nothing
 * checks that the theme fields fit the type.
 */
package com.telvorix.lbt.bean;

import java.io.Serializable;

/**
 * 与我相关 (赠送/评论/回复/投票)
 */
public class RelatedMeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so an unset type reads as 0.
	 */
	private int type;
	private int senderid;
	private String senderName;
	private String senderPath;
	private String date;
	private String content;
	private String pushlisherName;
	/**
	 * An int, so a missing theme reads as 0, while the theme's text fields stay null.
	 */
	private int themeid;
	/**
	 * The theme type is a String while the top-level type is an int. This class never compares or
	 * converts the two.
	 */
	private String themetype;
	private String themecontent;
	private String themecover;
	private String messageimg;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSenderid() {
		return senderid;
	}

	public void setSenderid(int senderid) {
		this.senderid = senderid;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderPath() {
		return senderPath;
	}

	public void setSenderPath(String senderPath) {
		this.senderPath = senderPath;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPushlisherName() {
		return pushlisherName;
	}

	public void setPushlisherName(String pushlisherName) {
		this.pushlisherName = pushlisherName;
	}

	public int getThemeid() {
		return themeid;
	}

	public void setThemeid(int themeid) {
		this.themeid = themeid;
	}

	public String getThemetype() {
		return themetype;
	}

	public void setThemetype(String themetype) {
		this.themetype = themetype;
	}

	public String getThemecontent() {
		return themecontent;
	}

	public void setThemecontent(String themecontent) {
		this.themecontent = themecontent;
	}

	public String getThemecover() {
		return themecover;
	}

	public void setThemecover(String themecover) {
		this.themecover = themecover;
	}

	public String getMessageimg() {
		return messageimg;
	}

	public void setMessageimg(String messageimg) {
		this.messageimg = messageimg;
	}
}
