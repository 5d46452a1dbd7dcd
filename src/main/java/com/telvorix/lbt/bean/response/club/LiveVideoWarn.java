/*
 * Describes one warning for a teacher's live video: the teacher id, a warning time string, a flag
 * telling whether the user should be alerted, and earlier alert durations and type names. Values
 * pass through plain accessors unchanged.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

public class LiveVideoWarn implements Serializable {


	private Integer teacherId;

	private String warnTime;

	/**
	 * Integer, so it reads as null when the source leaves it out.
	 */
	private Integer isWarning;   // 提示用户是否需要报警

	/**
	 * Kept as single strings, not collections, so callers must split or join the items themselves.
	 */
	private String timeList;    // 已报警时间长

	private String typeNameList;   // 已报警类型名称

	public Integer getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(Integer teacherId) {
		this.teacherId = teacherId;
	}

	public String getWarnTime() {
		return warnTime;
	}

	public void setWarnTime(String warnTime) {
		this.warnTime = warnTime;
	}

	public Integer getIsWarning() {
		return isWarning;
	}

	public void setIsWarning(Integer isWarning) {
		this.isWarning = isWarning;
	}

	public String getTimeList() {
		return timeList;
	}

	public void setTimeList(String timeList) {
		this.timeList = timeList;
	}

	public String getTypeNameList() {
		return typeNameList;
	}

	public void setTypeNameList(String typeNameList) {
		this.typeNameList = typeNameList;
	}

	@Override
	public String toString() {
		return "LiveVideoWarn [teacherId=" + teacherId + ", warnTime=" + warnTime + ", isWarning=" + isWarning
				+ ", timeList=" + timeList + ", typeNameList=" + typeNameList + "]";
	}
}
