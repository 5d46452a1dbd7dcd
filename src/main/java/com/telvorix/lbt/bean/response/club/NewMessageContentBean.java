/*
 * One new-message entry, with an int id, an int message type, sender name and sender photo, the
 * text content and the send time. The send time is held as an unparsed String, and every field is
 * set only through its setter.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

/**
 * 新消息
 */
public class NewMessageContentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Int id of the message entry; 0 when never set.
	 */
	private int sid;
	/**
	 * Int message type; its codes are not defined here.
	 */
	private int messageType;
	private String sender;
	private String senderPhoto;
	private String content;
	/**
	 * Send time kept as text, so ordering or date math needs parsing first.
	 */
	private String sendTime;

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderPhoto() {
		return senderPhoto;
	}

	public void setSenderPhoto(String senderPhoto) {
		this.senderPhoto = senderPhoto;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
