/*
 * Serializable bean for one vote record: the voted production and its count, the voter's id, name
 * and photo, the vote time and source, the topic and school, and a display flag. Values are only
 * stored and returned.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

public class VoteBean  implements Serializable{

	
	private int productionPlzs;
	
	/**
	 * Held as Object, so the stored type is whatever the setter received and callers cast when
	 * reading.
	 */
	private Object productionID,userId,isTp,topicId,schoolId;
	
	private String userName,userPhoto,voteTime;
	private Integer voteSource;
	
	/**
	 * Starts at 0; only the one-argument constructor or setIsshow changes it.
	 */
	private int isshow = 0;
	
	

	/**
	 * Builds a bean with just the display flag set, e.g. new VoteBean(1) gives getIsshow() of 1
	 * and leaves every other field null or 0.
	 */
	public VoteBean(int isshow) {
		super();
		this.isshow = isshow;
	}

	public VoteBean() {
		super();
	}

	public int getProductionPlzs() {
		return productionPlzs;
	}

	public void setProductionPlzs(int productionPlzs) {
		this.productionPlzs = productionPlzs;
	}

	public Object getProductionID() {
		return productionID;
	}

	public void setProductionID(Object productionID) {
		this.productionID = productionID;
	}

	public Object getUserId() {
		return userId;
	}

	public void setUserId(Object userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getVoteTime() {
		return voteTime;
	}

	public void setVoteTime(String voteTime) {
		this.voteTime = voteTime;
	}

	public Integer getVoteSource() {
		return voteSource;
	}

	public void setVoteSource(Integer voteSource) {
		this.voteSource = voteSource;
	}

	public Object getTopicId() {
		return topicId;
	}

	public void setTopicId(Object topicId) {
		this.topicId = topicId;
	}

	public Object getIsTp() {
		return isTp;
	}

	public void setIsTp(Object isTp) {
		this.isTp = isTp;
	}

	public Object getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(Object schoolId) {
		this.schoolId = schoolId;
	}

	public int getIsshow() {
		return isshow;
	}

	public void setIsshow(int isshow) {
		this.isshow = isshow;
	}
	
}
