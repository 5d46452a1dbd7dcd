/*
 * Gathers the name, paths, type, ids, content, recipient and file-detail values for one upload,
 * all as Strings. Unlike most beans here it does not implement Serializable. Every field starts
 * out null, so a caller must set each value it wants sent.
 */
package com.telvorix.lbt.bean;

/**
 * 一个已上传文件的发布参数
 */
public class UploadParam {

	private String name;
	private String path;
	private String thumbPath;
	private String type;
	private String addBy;
	private String schoolId;
	/**
	 * eduUnitId and eduUnitIdStr are independent fields; setting one leaves the other unchanged.
	 */
	private String eduUnitId;
	private String eduUnitIdStr;
	private String content;
	/**
	 * Stored as one opaque String; this class neither builds nor checks its JSON.
	 */
	private String studentJson;
	private String uploadRole;
	private String roleId;
	/**
	 * Numeric values such as size and length must be turned into text by the caller before they
	 * are set.
	 */
	private String size;
	private String length;
	/**
	 * A String, not a boolean, so the exact token the receiver expects must be set verbatim.
	 */
	private String isCvt;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddBy() {
		return addBy;
	}

	public void setAddBy(String addBy) {
		this.addBy = addBy;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getEduUnitId() {
		return eduUnitId;
	}

	public void setEduUnitId(String eduUnitId) {
		this.eduUnitId = eduUnitId;
	}

	public String getEduUnitIdStr() {
		return eduUnitIdStr;
	}

	public void setEduUnitIdStr(String eduUnitIdStr) {
		this.eduUnitIdStr = eduUnitIdStr;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStudentJson() {
		return studentJson;
	}

	public void setStudentJson(String studentJson) {
		this.studentJson = studentJson;
	}

	public String getUploadRole() {
		return uploadRole;
	}

	public void setUploadRole(String uploadRole) {
		this.uploadRole = uploadRole;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getIsCvt() {
		return isCvt;
	}

	public void setIsCvt(String isCvt) {
		this.isCvt = isCvt;
	}
}
