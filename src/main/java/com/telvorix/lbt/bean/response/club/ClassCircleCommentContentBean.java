/*
 * Carries one serializable entry of a class-circle comment thread as flat fields. It holds the
 * ids, names and avatars of sender, replyer and receiver, the text and times, and a list of
 * attached CPhotoBean media. Plain getters and setters move each value in and out without checks.
 * The int ids read 0 when never set, while the Integer ones (senderStudentId, upCommentId) stay
 * null. Callers therefore cannot tell an unset int id from a real 0.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;
import java.util.List;

public class ClassCircleCommentContentBean implements Serializable{

	/**
	 * Integer, so it can be null, unlike replyerStudentId below, which is an int defaulting to 0.
	 */
	private Integer senderStudentId;
	private int replyerStudentId;
	private Integer upCommentId;//上级的id，如果是回复别人，该属性会有值。如果是评论，则是空
	private String replyerContent;//如果你是回复别人，那么replyerContent的属性就是别人的评论
	private String commentCode; // 评论的等级
	private int level; // 1班主任
	/**
	 * res is null until setRes is called; each entry uses CPhotoBean equality, which is keyed by
	 * photoId.
	 */
	private List<CPhotoBean> res;  // 照片
	private int commentid;
	private int dynamicid;
	private String replyer; //回复人姓名
	private int replyerId;   //回复人ID
	private String replyerPhoto; //回复人头像
	private String sender;//发送人
	private int senderId;//发送人ID
	private String senderPhoto; //头像
	private String stime; //发布时间
	private String addTimes; //存入时间
	private String content;
	/**
	 * discoverid is held as a String, unlike the other ids in this class, which are numbers.
	 */
	private String discoverid;
	private String name;
	private String photoPath; //接收人头像
	private String receiverName; //接收人姓名
	private int receiverid; //接收人ID
	private int type; //0老师，1家长
	private int usersid;
	/**
	 * usertype is stored apart from type above; neither setter changes the other.
	 */
	private int usertype;
	
	public Integer getSenderStudentId() {
		return senderStudentId;
	}
	public void setSenderStudentId(Integer senderStudentId) {
		this.senderStudentId = senderStudentId;
	}
	public int getReplyerStudentId() {
		return replyerStudentId;
	}
	public void setReplyerStudentId(int replyerStudentId) {
		this.replyerStudentId = replyerStudentId;
	}
	public Integer getUpCommentId() {
		return upCommentId;
	}

	public void setUpCommentId(Integer upCommentId) {
		this.upCommentId = upCommentId;
	}

	public String getReplyerContent() {
		return replyerContent;
	}
	public void setReplyerContent(String replyerContent) {
		this.replyerContent = replyerContent;
	}
	public String getCommentCode() {
		return commentCode;
	}
	public void setCommentCode(String commentCode) {
		this.commentCode = commentCode;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * Returns the stored list itself rather than a copy, so changes a caller makes to it are seen
	 * by this bean.
	 */
	public List<CPhotoBean> getRes() {
		return res;
	}

	/**
	 * Keeps a reference to the given list, so later changes by the caller also show through
	 * getRes.
	 */
	public void setRes(List<CPhotoBean> res) {
		this.res = res;
	}

	public int getCommentid() {
		return commentid;
	}
	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}
	public int getDynamicid() {
		return dynamicid;
	}
	public void setDynamicid(int dynamicid) {
		this.dynamicid = dynamicid;
	}
	public String getReplyer() {
		return replyer;
	}
	public void setReplyer(String replyer) {
		this.replyer = replyer;
	}
	public int getReplyerId() {
		return replyerId;
	}
	public void setReplyerId(int replyerId) {
		this.replyerId = replyerId;
	}
	public String getReplyerPhoto() {
		return replyerPhoto;
	}
	public void setReplyerPhoto(String replyerPhoto) {
		this.replyerPhoto = replyerPhoto;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public int getSenderId() {
		return senderId;
	}
	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}
	public String getSenderPhoto() {
		return senderPhoto;
	}
	public void setSenderPhoto(String senderPhoto) {
		this.senderPhoto = senderPhoto;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getAddTimes() {
		return addTimes;
	}
	public void setAddTimes(String addTimes) {
		this.addTimes = addTimes;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDiscoverid() {
		return discoverid;
	}
	public void setDiscoverid(String discoverid) {
		this.discoverid = discoverid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public String getReceiverName() {
		return receiverName;
	}
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
	public int getReceiverid() {
		return receiverid;
	}
	public void setReceiverid(int receiverid) {
		this.receiverid = receiverid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getUsersid() {
		return usersid;
	}
	public void setUsersid(int usersid) {
		this.usersid = usersid;
	}
	public int getUsertype() {
		return usertype;
	}
	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

}
