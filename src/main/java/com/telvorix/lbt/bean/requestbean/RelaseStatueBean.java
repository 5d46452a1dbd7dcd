/*
 * Request body for sending content to chosen recipients. It holds the sender's identity and the
 * content, and selects receivers by a type, by unit and department strings, and by explicit
 * student and teacher lists. It also carries photos, a signature and delivery options such as
 * timing. Values are held as given, and every getter returns the stored reference.
 */
package com.telvorix.lbt.bean.requestbean;

import java.util.List;

/**
 * 发布通知/作业/食谱/关怀等的请求体
 */
public class RelaseStatueBean {

	/**
	 * userId, schoolId and receiverType are Integer and may be null; the remaining numeric fields
	 * are int and read 0 until set.
	 */
	private Integer userId;
	private String name;
	private Integer schoolId;
	private int roleId;
	private String content;
	private Integer receiverType;
	private String eduUnitIdStr;
	/**
	 * Both unit and department selections travel as single Strings and are not split or checked
	 * here.
	 */
	private String depIdStr;
	/**
	 * students and teachers share the UploadReciveBean type but are separate lists, so nothing
	 * stops one person from appearing in both.
	 */
	private List<UploadReciveBean> students;
	private List<UploadReciveBean> teachers;
	private List<PhotoBean> photos;
	/**
	 * sign is a String and signSource an int; the bean does not tie them together.
	 */
	private String sign;
	private int signSource;
	private int noticeMessage;
	private int collect;
	/**
	 * timing and timingTime are independent: nothing here requires timingTime when timing is
	 * nonzero, and the time is not parsed.
	 */
	private int timing;
	private String timingTime;
	private int platform;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(Integer schoolId) {
		this.schoolId = schoolId;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(Integer receiverType) {
		this.receiverType = receiverType;
	}

	public String getEduUnitIdStr() {
		return eduUnitIdStr;
	}

	public void setEduUnitIdStr(String eduUnitIdStr) {
		this.eduUnitIdStr = eduUnitIdStr;
	}

	public String getDepIdStr() {
		return depIdStr;
	}

	public void setDepIdStr(String depIdStr) {
		this.depIdStr = depIdStr;
	}

	public List<UploadReciveBean> getStudents() {
		return students;
	}

	public void setStudents(List<UploadReciveBean> students) {
		this.students = students;
	}

	public List<UploadReciveBean> getTeachers() {
		return teachers;
	}

	public void setTeachers(List<UploadReciveBean> teachers) {
		this.teachers = teachers;
	}

	public List<PhotoBean> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoBean> photos) {
		this.photos = photos;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getSignSource() {
		return signSource;
	}

	public void setSignSource(int signSource) {
		this.signSource = signSource;
	}

	public int getNoticeMessage() {
		return noticeMessage;
	}

	public void setNoticeMessage(int noticeMessage) {
		this.noticeMessage = noticeMessage;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	public int getTiming() {
		return timing;
	}

	public void setTiming(int timing) {
		this.timing = timing;
	}

	public String getTimingTime() {
		return timingTime;
	}

	public void setTimingTime(String timingTime) {
		this.timingTime = timingTime;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}
}
