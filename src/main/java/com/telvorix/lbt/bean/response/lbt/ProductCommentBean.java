/*
 * One comment on a work. It holds an int comment id and a separate String comment code, the
 * publisher id, the sender's name and photo, content, and an add time as text. It also holds an
 * optional reply (replier name and reply text) and a list of attached photos. Every field is a
 * plain value set by its setter.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.club.CPhotoBean;
import java.io.Serializable;
import java.util.List;

/**
 * 作品评论
 */
public class ProductCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Int id of the comment; commentCode below is a separate String value.
	 */
	private int commentID;
	private String commentCode;
	/**
	 * Int id of the publisher, separate from the sender name and photo strings.
	 */
	private int publisherID;
	private String sender;
	private String senderPhoto;
	private String content;
	/**
	 * Add time kept as text; sorting by time needs parsing.
	 */
	private String addTime;
	/**
	 * Replier name and reply text are a pair; both may be null when there is no reply.
	 */
	private String replyer;
	private String replyerContent;
	/**
	 * May be null; the setter stores the given list reference, so later changes to that list show
	 * through the getter.
	 */
	private List<CPhotoBean> photoProductionList;

	public int getCommentID() {
		return commentID;
	}

	public void setCommentID(int commentID) {
		this.commentID = commentID;
	}

	public String getCommentCode() {
		return commentCode;
	}

	public void setCommentCode(String commentCode) {
		this.commentCode = commentCode;
	}

	public int getPublisherID() {
		return publisherID;
	}

	public void setPublisherID(int publisherID) {
		this.publisherID = publisherID;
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

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getReplyer() {
		return replyer;
	}

	public void setReplyer(String replyer) {
		this.replyer = replyer;
	}

	public String getReplyerContent() {
		return replyerContent;
	}

	public void setReplyerContent(String replyerContent) {
		this.replyerContent = replyerContent;
	}

	public List<CPhotoBean> getPhotoProductionList() {
		return photoProductionList;
	}

	public void setPhotoProductionList(List<CPhotoBean> photoProductionList) {
		this.photoProductionList = photoProductionList;
	}
}
