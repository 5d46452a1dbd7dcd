/*
 * Serializable record of one pending upload: text, target students and units, role, task, time,
 * and int type and flag values. Identity rests on id alone, because equals and hashCode read only
 * that field. Two records with the same id therefore act as one key in sets and maps, whatever
 * else they hold.
 */
package com.telvorix.lbt.bean;

import java.io.Serializable;

/**
 * 待上传的动态 (本地上传记录, 见 UploadDao)
 */
public class DynamicRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the only field read by equals and hashCode. Changing it while the object sits in a
	 * hash-based collection leaves it in its old bucket, so it can no longer be found or removed.
	 */
	private String id;
	private String content;
	private String pvtype;
	/**
	 * Boxed, so it can be null, whereas eduUnitId and roleId default to 0.
	 */
	private Integer studentId;
	private String studentIds;
	private int eduUnitId;
	private String eduUnitIdStr;
	private String eduUnitNames;
	private String uploadRole;
	private int roleId;
	private int task;
	private String time;
	private int uploadType;
	private int uploadFlag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPvtype() {
		return pvtype;
	}

	public void setPvtype(String pvtype) {
		this.pvtype = pvtype;
	}

	public Integer getStudentId() {
		return studentId;
	}

	public void setStudentId(Integer studentId) {
		this.studentId = studentId;
	}

	public String getStudentIds() {
		return studentIds;
	}

	public void setStudentIds(String studentIds) {
		this.studentIds = studentIds;
	}

	public int getEduUnitId() {
		return eduUnitId;
	}

	public void setEduUnitId(int eduUnitId) {
		this.eduUnitId = eduUnitId;
	}

	public String getEduUnitIdStr() {
		return eduUnitIdStr;
	}

	public void setEduUnitIdStr(String eduUnitIdStr) {
		this.eduUnitIdStr = eduUnitIdStr;
	}

	public String getEduUnitNames() {
		return eduUnitNames;
	}

	public void setEduUnitNames(String eduUnitNames) {
		this.eduUnitNames = eduUnitNames;
	}

	public String getUploadRole() {
		return uploadRole;
	}

	public void setUploadRole(String uploadRole) {
		this.uploadRole = uploadRole;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public int getTask() {
		return task;
	}

	public void setTask(int task) {
		this.task = task;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getUploadType() {
		return uploadType;
	}

	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}

	public int getUploadFlag() {
		return uploadFlag;
	}

	public void setUploadFlag(int uploadFlag) {
		this.uploadFlag = uploadFlag;
	}

	/**
	 * 同一条上传记录 (id 相同) 视为相等
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof also accepts subclasses and rejects null, so equals(null) returns false.
		if (!(obj instanceof DynamicRecordBean)) {
			return false;
		}
		String otherId = ((DynamicRecordBean) obj).getId();
		// The comparison handles null. Two records whose ids are both null are equal, and ids "a"
		// and "a" match even when content, time or flags differ.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: a null id hashes to 0, so every null-id record shares one bucket and
		// they all compare equal.
		return id == null ? 0 : id.hashCode();
	}
}
