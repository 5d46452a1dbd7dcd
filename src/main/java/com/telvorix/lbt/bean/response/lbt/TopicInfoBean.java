/*
 * Serializable bean describing one topic entry and the production shown for it: the topic id and
 * title, photo, video and vote lists, the posting user's name, photo and position, school fields,
 * and counters such as rank, pageviews and votes. It only stores values; nothing is computed or
 * validated. Numeric fields are primitives and start at 0 or 0.0, while the strings, lists and
 * Object fields start as null.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.club.CPhotoBean;

import java.io.Serializable;
import java.util.List;

public class TopicInfoBean implements Serializable {

	/**
	 * topicId and topicID are two independent fields with separate accessors; setting one never
	 * updates the other, so a reader must use the same one the producer filled.
	 */
	private int topicId, topicID;// 选赛主题id
	private String topicTitle;// 选赛主题标题
	
	/**
	 * Photo and video entries share the CPhotoBean type; both lists stay null until set and are
	 * kept by reference.
	 */
	private List<CPhotoBean> photoList;
	
	private List<CPhotoBean> vidioList;
	
	private int productionID;
	
	private int isTp;
	
	private int type;
	
	private int userID;//选赛用户id
	private int rank;
	/**
	 * Typed Object, so any value type fits and callers must cast on read; the same holds for
	 * cphone and location.
	 */
	private Object schoolId,schoolName;
	/**
	 * Coordinates default to 0.0, which cannot be told apart from a real zero position.
	 */
	private double longitude,latitude;
	private String nickName;//选赛用户昵称
	private String userphotoPath,dnamicInfo;
	private int pageviews;//排行第一的浏览量
	private int votes;//排行第一的投票数
	private Object cphone,location;
	private int productionPlzs,pls;
	private String addTime;

	/**
	 * Sets only topicId and topicTitle; topicID and every other field keep their defaults, so a
	 * bean built with (5, title) still reads getTopicID() as 0.
	 */
	public TopicInfoBean(int topicId, String topicTitle) {
		super();
		this.topicId = topicId;
		this.topicTitle = topicTitle;
	}

	public List<CPhotoBean> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<CPhotoBean> photoList) {
		this.photoList = photoList;
	}

	public List<CPhotoBean> getVidioList() {
		return vidioList;
	}

	public void setVidioList(List<CPhotoBean> vidioList) {
		this.vidioList = vidioList;
	}

	public int getProductionID() {
		return productionID;
	}

	public void setProductionID(int productionID) {
		this.productionID = productionID;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getTopicID() {
		return topicID;
	}

	public void setTopicID(int topicID) {
		this.topicID = topicID;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public String getDnamicInfo() {
		return dnamicInfo;
	}

	public void setDnamicInfo(String dnamicInfo) {
		this.dnamicInfo = dnamicInfo;
	}


	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}
	

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public Object getLocation() {
		return location;
	}

	public void setLocation(Object location) {
		this.location = location;
	}

	public Object getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(Object schoolId) {
		this.schoolId = schoolId;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserphotoPath() {
		return userphotoPath;
	}

	public void setUserphotoPath(String userphotoPath) {
		this.userphotoPath = userphotoPath;
	}

	public int getPageviews() {
		return pageviews;
	}

	public void setPageviews(int pageviews) {
		this.pageviews = pageviews;
	}

	public int getVotes() {
		return votes;
	}

	public void setVotes(int votes) {
		this.votes = votes;
	}

	public Object getCphone() {
		return cphone;
	}

	public void setCphone(Object cphone) {
		this.cphone = cphone;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getProductionPlzs() {
		return productionPlzs;
	}

	public void setProductionPlzs(int productionPlzs) {
		this.productionPlzs = productionPlzs;
	}

	public Object getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(Object schoolName) {
		this.schoolName = schoolName;
	}

	/**
	 * No-argument constructor that leaves every field at its default.
	 */
	public TopicInfoBean() {
		super();
	}

	public int getIsTp() {
		return isTp;
	}

	public void setIsTp(int isTp) {
		this.isTp = isTp;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPls() {
		return pls;
	}

	public void setPls(int pls) {
		this.pls = pls;
	}
	
	/**
	 * Declared after the accessors but an ordinary field like the rest; null until setVoteList is
	 * called.
	 */
	private List<VoteBean> voteList;

	public List<VoteBean> getVoteList() {
		return voteList;
	}

	public void setVoteList(List<VoteBean> voteList) {
		this.voteList = voteList;
	}
	
	
}
