/*
 * Request payload for a comment on a production, carrying who writes it and who receives it, the
 * production and education unit, the comment text and code, an optional parent comment, and a list
 * of PhotoBean images. Every field is a reference type, so any value left unset is null rather
 * than 0. This lets upCommentID stay null for a comment that has no parent.
 */
package com.telvorix.lbt.bean.requestbean;

import java.util.List;

public class SendProductCommentBean {
	//作品ID
	private Integer productionID;
	//评论人ID
	private Integer publisherID;
	//接受者ID
	private Integer receiverID;
	//教育单位ID
	private Integer eduUnitID;
	//被评论的留言ID(如果是追评,此项不为空)
	private Integer upCommentID;
	//留言编号
	private String commentCode;
	//评论内容
	private String content;
	//评论9宫格图片
	private List<PhotoBean> photoProductionList;

	public Integer getProductionID() {
		return productionID;
	}

	public void setProductionID(Integer productionID) {
		this.productionID = productionID;
	}

	public Integer getPublisherID() {
		return publisherID;
	}

	public void setPublisherID(Integer publisherID) {
		this.publisherID = publisherID;
	}

	public Integer getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(Integer receiverID) {
		this.receiverID = receiverID;
	}

	public Integer getEduUnitID() {
		return eduUnitID;
	}

	public void setEduUnitID(Integer eduUnitID) {
		this.eduUnitID = eduUnitID;
	}

	public Integer getUpCommentID() {
		return upCommentID;
	}

	public void setUpCommentID(Integer upCommentID) {
		this.upCommentID = upCommentID;
	}

	public String getCommentCode() {
		return commentCode;
	}

	public void setCommentCode(String commentCode) {
		this.commentCode = commentCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the list held by the bean itself, so adding or removing photos through the returned
	 * list changes this bean's list.
	 */
	public List<PhotoBean> getPhotoProductionList() {
		return photoProductionList;
	}

	public void setPhotoProductionList(List<PhotoBean> photoProductionList) {
		this.photoProductionList = photoProductionList;
	}
}
