/*
 * Request body combining a topic id, a user id, description text and separate photo and video
 * lists built from PhotoBean and VedioBean.
 */
package com.telvorix.lbt.bean.requestbean;

import java.util.List;

/**
 * 发布作品 (参加话题) 的请求体
 */
public class AttentActivityBean {
	//话题ID
	private int topicID;
	//发布人ID
	private int userID;
	//作品描述
	private String dnamicInfo;
	//作品图片
	private List<PhotoBean> photoList;
	//作品视频
	private List<VedioBean> vidioList;

	public int getTopicID() {
		return topicID;
	}

	public void setTopicID(int topicID) {
		this.topicID = topicID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getDnamicInfo() {
		return dnamicInfo;
	}

	public void setDnamicInfo(String dnamicInfo) {
		this.dnamicInfo = dnamicInfo;
	}

	public List<PhotoBean> getPhotoList() {
		return photoList;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
	 * this request. The getters likewise hand back the stored list.
	 */
	public void setPhotoList(List<PhotoBean> photoList) {
		this.photoList = photoList;
	}

	public List<VedioBean> getVidioList() {
		return vidioList;
	}

	public void setVidioList(List<VedioBean> vidioList) {
		this.vidioList = vidioList;
	}
}
