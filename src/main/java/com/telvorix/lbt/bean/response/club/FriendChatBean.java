/*
 * Carries one friend entry for a chat list. It holds identity, profile and school or class
 * placement, an online flag, four call and video block flags, counts of unseen photos and videos,
 * guardian details and two order statuses. Fields are read and written only through plain
 * accessors, with no checks. Equality and hashing use friendId alone, so entries with the same id
 * count as one in sets and maps even when every other field differs.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

public class FriendChatBean implements Serializable {
	/**
	 * Fixed explicitly, so Java serialization does not derive a version from the class shape and
	 * adding fields keeps old serialized forms readable.
	 */
	private static final long serialVersionUID = 1L;

	private int friendId;

	private String friendName;

	private String friendIcon; // 头像

	private String deptName; // 学校名称

	private int userType;

	private String className; // 班级名称

	private int friendSex; // 性别

	private int state; // 在线标识

	private int s2RVideo; // 禁学生和教师视频

	private int s2RPhone; // 禁学生和教师通话

	private int r2SVideo; // 禁教师和学生视频

	private int r2SPhone; // 禁教师和学生通话

	private int photoCount; // 未看图片数量

	private int videoCount; // 未看视频数量

	private String friendPhone;// 好友电话

	private int deptId; // 部门ID

	private int classId; // 班级ID

	private String roleName;

	/**
	 * Integer rather than int, so it stays null when never set, while the int fields default to 0.
	 */
	private Integer ordStatus;

	private String age;

	private String firstGuardian;  // 第一家长手机与真实姓名登记
	private String secondGuardian; // 第二家长手机与真实姓名登记

	private int schoolId;

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public Integer getOrdStatus() {
		return ordStatus;
	}

	public void setOrdStatus(Integer ordStatus) {
		this.ordStatus = ordStatus;
	}

	public int getFriendId() {
		return friendId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getFriendIcon() {
		return friendIcon;
	}

	public void setFriendIcon(String friendIcon) {
		this.friendIcon = friendIcon;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getFriendSex() {
		return friendSex;
	}

	public void setFriendSex(int friendSex) {
		this.friendSex = friendSex;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getS2RVideo() {
		return s2RVideo;
	}

	public void setS2RVideo(int s2rVideo) {
		// The parameter differs from the field only in letter case, so plain assignment reaches
		// the field without this; the same holds for the three setters below.
		s2RVideo = s2rVideo;
	}

	public int getS2RPhone() {
		return s2RPhone;
	}

	public void setS2RPhone(int s2rPhone) {
		s2RPhone = s2rPhone;
	}

	public int getR2SVideo() {
		return r2SVideo;
	}

	public void setR2SVideo(int r2sVideo) {
		r2SVideo = r2sVideo;
	}

	public int getR2SPhone() {
		return r2SPhone;
	}

	public void setR2SPhone(int r2sPhone) {
		r2SPhone = r2sPhone;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public String getFriendPhone() {
		return friendPhone;
	}

	public void setFriendPhone(String friendPhone) {
		this.friendPhone = friendPhone;
	}

	public int getDeptId() {
		return deptId;
	}

	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	@Override
	public boolean equals(Object o) {
		// Compares only friendId, so beans with friendId 7 but different state or names are equal.
		// The instanceof test also accepts subclasses, and a null argument yields false.
		return o != null && o instanceof FriendChatBean && ((FriendChatBean) o).getFriendId() == friendId;
	}

	@Override
	public int hashCode() {
		// Returns friendId itself, which keeps it consistent with equals; for example, id 7 hashes
		// to 7.
		return friendId;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getFirstGuardian() {
		return firstGuardian;
	}

	public void setFirstGuardian(String firstGuardian) {
		this.firstGuardian = firstGuardian;
	}

	public String getSecondGuardian() {
		return secondGuardian;
	}

	public void setSecondGuardian(String secondGuardian) {
		this.secondGuardian = secondGuardian;
	}

	public Integer getLbtOrdStatus() {
		return lbtOrdStatus;
	}

	public void setLbtOrdStatus(Integer lbtOrdStatus) {
		this.lbtOrdStatus = lbtOrdStatus;
	}

	/**
	 * Declared after its accessors, which Java allows. It is a nullable status kept apart from
	 * ordStatus, and toString prints both.
	 */
	private Integer lbtOrdStatus;

	@Override
	public String toString() {
		// Prints every field, including phone and guardian details; a null string shows as the
		// text null.
		return "FriendChatBean [friendId=" + friendId + ", friendName=" + friendName + ", friendIcon=" + friendIcon
				+ ", userType=" + userType + ", friendSex=" + friendSex + ", state=" + state + ", s2RVideo=" + s2RVideo
				+ ", s2RPhone=" + s2RPhone + ", r2SVideo=" + r2SVideo + ", r2SPhone=" + r2SPhone + ", photoCount="
				+ photoCount + ", videoCount=" + videoCount + ", friendPhone=" + friendPhone + ", deptId=" + deptId
				+ ", deptName=" + deptName + ", classId=" + classId + ", className=" + className + ", schoolId="
				+ schoolId + ", roleName=" + roleName + ", ordStatus=" + ordStatus + ", age=" + age + ", firstGuardian="
				+ firstGuardian + ", secondGuardian=" + secondGuardian + ", lbtOrdStatus=" + lbtOrdStatus + "]";
	}

}
