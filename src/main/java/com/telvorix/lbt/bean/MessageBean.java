/*
 * Serializable record of one sent message: an int id, a name, a photo path, a send time as text,
 * and the message content, with plain accessors.
 */
package com.telvorix.lbt.bean;

import java.io.Serializable;

/**
 * 短信消息
 */
public class MessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so an unset id reads as 0, and callers cannot tell a missing id from a real
	 * 0.
	 */
	private int smssendid;
	private String name;
	private String photopath;
	/**
	 * Kept as a raw string, with no parsing or format check here.
	 */
	private String sendtime;
	private String smscontent;

	public int getSmssendid() {
		return smssendid;
	}

	public void setSmssendid(int smssendid) {
		this.smssendid = smssendid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getSmscontent() {
		return smscontent;
	}

	public void setSmscontent(String smscontent) {
		this.smscontent = smscontent;
	}
}
