/*
 * Request body for a post: sender identity, content, type and unit selectors, chosen students, and
 * attached photos and videos. It is not Serializable. Each getter returns the stored object,
 * including the map and lists, without copying.
 */
package com.telvorix.lbt.bean.requestbean;

import java.util.List;
import java.util.Map;

/**
 * 发布动态的请求体
 */
public class RelaseDynamicBean {

	/**
	 * userId and schoolId are Integer and so can be null, while roleId, eduUnit, myBady and
	 * platform are int and read 0 until set.
	 */
	private Integer userId;
	private String name;
	private Integer schoolId;
	private int roleId;
	private String content;
	/**
	 * Several selections (typeIdStr, eduUnitIdStr, eduUnitIdOfAlbum) are carried as Strings and
	 * passed on unparsed.
	 */
	private String typeIdStr;
	private int eduUnit;
	private String eduUnitIdStr;
	private String eduUnitIdOfAlbum;
	private int myBady;
	/**
	 * Each Integer key maps to its own list of Integer ids; the bean does not check for duplicates
	 * or empty lists.
	 */
	private Map<Integer, List<Integer>> studentId;
	private int platform;
	/**
	 * Uses the same PhotoBean and VedioBean element types as AttentActivityBean, so changes to
	 * those types affect both requests.
	 */
	private List<PhotoBean> photos;
	private List<VedioBean> videos;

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

	public String getTypeIdStr() {
		return typeIdStr;
	}

	public void setTypeIdStr(String typeIdStr) {
		this.typeIdStr = typeIdStr;
	}

	public int getEduUnit() {
		return eduUnit;
	}

	public void setEduUnit(int eduUnit) {
		this.eduUnit = eduUnit;
	}

	public String getEduUnitIdStr() {
		return eduUnitIdStr;
	}

	public void setEduUnitIdStr(String eduUnitIdStr) {
		this.eduUnitIdStr = eduUnitIdStr;
	}

	public String getEduUnitIdOfAlbum() {
		return eduUnitIdOfAlbum;
	}

	public void setEduUnitIdOfAlbum(String eduUnitIdOfAlbum) {
		this.eduUnitIdOfAlbum = eduUnitIdOfAlbum;
	}

	public int getMyBady() {
		return myBady;
	}

	public void setMyBady(int myBady) {
		this.myBady = myBady;
	}

	public Map<Integer, List<Integer>> getStudentId() {
		return studentId;
	}

	public void setStudentId(Map<Integer, List<Integer>> studentId) {
		this.studentId = studentId;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public List<PhotoBean> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoBean> photos) {
		this.photos = photos;
	}

	public List<VedioBean> getVideos() {
		return videos;
	}

	public void setVideos(List<VedioBean> videos) {
		this.videos = videos;
	}
}
