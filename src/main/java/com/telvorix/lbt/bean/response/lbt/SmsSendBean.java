/*
 * Serializable record of one sent SMS: its id, send time, content, signature, whether it is timed
 * and its timing state, all stored exactly as given.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

public class SmsSendBean  implements Serializable{

	/**
	 * Fixed so the serialization version does not depend on the class layout.
	 */
	private static final long serialVersionUID = 1L;
	private Integer smsSendId;//短信发送id
	private String sendTime;//发送时间
	private String content;//短信内容
	private String sign;//签名
	/**
	 * Integer rather than boolean, so the timing flag can also be null when it was never set.
	 */
	private Integer isTiming;//是否定时
	private Integer timingState;//发送状态
	
	public Integer getSmsSendId() {
		return smsSendId;
	}
	public void setSmsSendId(Integer smsSendId) {
		this.smsSendId = smsSendId;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public Integer getIsTiming() {
		return isTiming;
	}
	public void setIsTiming(Integer isTiming) {
		this.isTiming = isTiming;
	}
	public Integer getTimingState() {
		return timingState;
	}
	public void setTimingState(Integer timingState) {
		this.timingState = timingState;
	}
	/**
	 * Lists all six fields in declaration order; any unset field prints as null.
	 */
	@Override
	public String toString() {
		return "SmsSendBean [smsSendId=" + smsSendId + ", sendTime="
				+ sendTime + ", content=" + content + ", sign=" + sign
				+ ", isTiming=" + isTiming + ", timingState=" + timingState
				+ "]";
	}
}
