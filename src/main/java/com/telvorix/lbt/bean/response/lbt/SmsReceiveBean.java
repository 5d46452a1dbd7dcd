/*
 * Serializable holder for one received SMS record: who it belongs to, who sent it, the education
 * unit, several state and type codes, both phone numbers, the text and a report time. Every field
 * is a wrapper type or String, so an unset value is null rather than 0. The class does no checking
 * or conversion; its getters and setters only read and write the fields. toString lists all
 * eighteen fields for logging.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

public class SmsReceiveBean  implements Serializable{

	/**
	 * Fixed at 1 so the serialization version is not derived from the class layout; adding a field
	 * later keeps older serialized data readable, with the new field left null.
	 */
	private static final long serialVersionUID = 1L;
	private Integer smsReceiveId;
	private Integer usersId;
	private String usersName;
	
	/**
	 * Sender identity is kept apart from the owning user held in usersId and usersName.
	 */
	private Integer senderId;
	private String senderName;
	
	private Integer eduUnitId;
	private Integer eduUnitName;
	/**
	 * Receiver type, send state and inbox state are numeric codes; the class stores any integer
	 * and checks no range.
	 */
	private Integer receiverType;
	private String serviceType;
	private Integer sendState;
	private Integer inBoxState;
	/**
	 * Report time and receive state stay plain strings, so no date or status parsing happens here.
	 */
	private String reportTime;
	private String receiveState;
	private String smsContent;
	private String senderPhone;
	private String receivePhone;
	private String receivedesc;
	private Integer sendType;
	public Integer getSmsReceiveId() {
		return smsReceiveId;
	}
	public void setSmsReceiveId(Integer smsReceiveId) {
		this.smsReceiveId = smsReceiveId;
	}
	public Integer getUsersId() {
		return usersId;
	}
	public void setUsersId(Integer usersId) {
		this.usersId = usersId;
	}
	public String getUsersName() {
		return usersName;
	}
	public void setUsersName(String usersName) {
		this.usersName = usersName;
	}
	public Integer getSenderId() {
		return senderId;
	}
	public void setSenderId(Integer senderId) {
		this.senderId = senderId;
	}
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public Integer getEduUnitId() {
		return eduUnitId;
	}
	public void setEduUnitId(Integer eduUnitId) {
		this.eduUnitId = eduUnitId;
	}
	public Integer getEduUnitName() {
		return eduUnitName;
	}
	public void setEduUnitName(Integer eduUnitName) {
		this.eduUnitName = eduUnitName;
	}
	public Integer getReceiverType() {
		return receiverType;
	}
	public void setReceiverType(Integer receiverType) {
		this.receiverType = receiverType;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	public Integer getSendState() {
		return sendState;
	}
	public void setSendState(Integer sendState) {
		this.sendState = sendState;
	}
	public Integer getInBoxState() {
		return inBoxState;
	}
	public void setInBoxState(Integer inBoxState) {
		this.inBoxState = inBoxState;
	}
	public String getReportTime() {
		return reportTime;
	}
	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}
	public String getReceiveState() {
		return receiveState;
	}
	public void setReceiveState(String receiveState) {
		this.receiveState = receiveState;
	}
	public String getSmsContent() {
		return smsContent;
	}
	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}
	public String getSenderPhone() {
		return senderPhone;
	}
	public void setSenderPhone(String senderPhone) {
		this.senderPhone = senderPhone;
	}
	public String getReceivePhone() {
		return receivePhone;
	}
	public void setReceivePhone(String receivePhone) {
		this.receivePhone = receivePhone;
	}
	public String getReceivedesc() {
		return receivedesc;
	}
	public void setReceivedesc(String receivedesc) {
		this.receivedesc = receivedesc;
	}
	public Integer getSendType() {
		return sendType;
	}
	public void setSendType(Integer sendType) {
		this.sendType = sendType;
	}
	/**
	 * Fields appear in alphabetical order rather than declaration order, and a null field prints
	 * as the text null, so a fresh bean yields eduUnitId=null, eduUnitName=null and so on.
	 */
	@Override
	public String toString() {
		return "SmsReceiveBean [eduUnitId=" + eduUnitId + ", eduUnitName="
				+ eduUnitName + ", inBoxState=" + inBoxState
				+ ", receivePhone=" + receivePhone + ", receiveState="
				+ receiveState + ", receivedesc=" + receivedesc
				+ ", receiverType=" + receiverType + ", reportTime="
				+ reportTime + ", sendState=" + sendState + ", sendType="
				+ sendType + ", senderId=" + senderId + ", senderName="
				+ senderName + ", senderPhone=" + senderPhone
				+ ", serviceType=" + serviceType + ", smsContent=" + smsContent
				+ ", smsReceiveId=" + smsReceiveId + ", usersId=" + usersId
				+ ", usersName=" + usersName + "]";
	}
	
	
}
