/*
 * Serializable post record. It holds ids and a type, content and remark text, sender details and a
 * time string, along with flower and comment counts and read and send values. It also carries an
 * attached resource list with a separate total, plus reference fields. Each accessor reads or
 * writes its field directly.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;
import java.util.List;

/**
 * 班级圈动态
 */
public class ClassCircleContentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so a missing id reads 0.
	 */
	private int dynamicid;
	private int type;
	private String content;
	private String remark;
	private String sender;
	private int senderId;
	/**
	 * senderId is an int while senderRefId is an Integer, so only the latter can be null when
	 * absent.
	 */
	private Integer senderRefId;
	private String senderPhoto;
	private int senderUserType;
	private int roleId;
	private String eduUnitName;
	/**
	 * The time stays a String; no parsing or time-zone handling happens here.
	 */
	private String stime;
	/**
	 * flowerNum and commentNum are stored as given; nothing here changes them when comments or
	 * flowers are added.
	 */
	private int flowerNum;
	private int commentNum;
	private int commentid;
	/**
	 * read and send are ints with no range enforced by this class.
	 */
	private int read;
	private int send;
	/**
	 * Holds CPhotoBean items. The getter hands back the stored list, so edits through it change
	 * this record.
	 */
	private List<CPhotoBean> res;
	/**
	 * Kept separately from res, so it may differ from res.size(), and nothing here keeps the two
	 * in agreement.
	 */
	private int resTotalNum;
	/**
	 * refId is a String although dynamicid is an int, so compare them only after converting one
	 * side.
	 */
	private String refId;
	private String refTitle;
	private String refCover;

	public int getDynamicid() {
		return dynamicid;
	}

	public void setDynamicid(int dynamicid) {
		this.dynamicid = dynamicid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public Integer getSenderRefId() {
		return senderRefId;
	}

	public void setSenderRefId(Integer senderRefId) {
		this.senderRefId = senderRefId;
	}

	public String getSenderPhoto() {
		return senderPhoto;
	}

	public void setSenderPhoto(String senderPhoto) {
		this.senderPhoto = senderPhoto;
	}

	public int getSenderUserType() {
		return senderUserType;
	}

	public void setSenderUserType(int senderUserType) {
		this.senderUserType = senderUserType;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getEduUnitName() {
		return eduUnitName;
	}

	public void setEduUnitName(String eduUnitName) {
		this.eduUnitName = eduUnitName;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public int getFlowerNum() {
		return flowerNum;
	}

	public void setFlowerNum(int flowerNum) {
		this.flowerNum = flowerNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getSend() {
		return send;
	}

	public void setSend(int send) {
		this.send = send;
	}

	public List<CPhotoBean> getRes() {
		return res;
	}

	public void setRes(List<CPhotoBean> res) {
		this.res = res;
	}

	public int getResTotalNum() {
		return resTotalNum;
	}

	public void setResTotalNum(int resTotalNum) {
		this.resTotalNum = resTotalNum;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getRefTitle() {
		return refTitle;
	}

	public void setRefTitle(String refTitle) {
		this.refTitle = refTitle;
	}

	public String getRefCover() {
		return refCover;
	}

	public void setRefCover(String refCover) {
		this.refCover = refCover;
	}
}
