/*
 * Holds one serializable, mutable video record, filled through setters or one of three
 * constructors. Equality and hashing rest only on videoId, so a bean carrying just an id matches a
 * fully filled bean with that id in lists and hash-based collections. getKey is a helper that
 * ignores the bean's own fields and works only on the path it is given.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

public class CVideoBean implements Serializable {

	/**
	 * oldPath is set only through its setter; no constructor touches it.
	 */
	private String oldPath;
	
	public String getOldPath() {
		return oldPath;
	}

	public void setOldPath(String oldPath) {
		this.oldPath = oldPath;
	}

	private String newDate;
	private String description;
	private String addByName;
	private Integer videoId;
	private String name;
	private String path;
	private String thumbPath;
	private Integer size;
	private Double length;
	private Integer addBy;
	private Integer userType;
	private Integer uploadWay;
	private String uploadTime;
	private Integer eduUnitId;
	private Integer schoolId;
	private Integer state;
	private Integer collectCount;
	private Integer enjoyCount;
	private boolean isSelect;
	/**
	 * location reads -1 until setLocation is called.
	 */
	private int location = -1;

	public CVideoBean() {

	}
	
	/**
	 * Every other field stays null, false or -1. Since equals compares videoId alone, new
	 * CVideoBean(5) still matches any bean whose videoId is 5, e.g. in List.contains.
	 */
	public CVideoBean(Integer videoId){
		this.videoId = videoId;
	}

	/**
	 * Leaves newDate, description, addByName, collectCount, enjoyCount and oldPath null, isSelect
	 * false and location -1.
	 */
	public CVideoBean(Integer videoId, String name, String path, String thumbPath, Integer size, Double length, Integer addBy, Integer userType, Integer uploadWay, String uploadTime, Integer eduUnitId, Integer schoolId, Integer state) {
		this.videoId = videoId;
		this.name = name;
		this.path = path;
		this.thumbPath = thumbPath;
		this.size = size;
		this.length = length;
		this.addBy = addBy;
		this.userType = userType;
		this.uploadWay = uploadWay;
		this.uploadTime = uploadTime;
		this.eduUnitId = eduUnitId;
		this.schoolId = schoolId;
		this.state = state;
	}

	public Integer getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}

	public Integer getEnjoyCount() {
		return enjoyCount;
	}

	public void setEnjoyCount(Integer enjoyCount) {
		this.enjoyCount = enjoyCount;
	}

	public Integer getVideoId() {
		return videoId;
	}

	public void setVideoId(Integer videoId) {
		this.videoId = videoId;
	}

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

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Double getLength() {
		return length;
	}

	public void setLength(Double length) {
		this.length = length;
	}

	public Integer getAddBy() {
		return addBy;
	}

	public void setAddBy(Integer addBy) {
		this.addBy = addBy;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public Integer getUploadWay() {
		return uploadWay;
	}

	public void setUploadWay(Integer uploadWay) {
		this.uploadWay = uploadWay;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public Integer getEduUnitId() {
		return eduUnitId;
	}

	public void setEduUnitId(Integer eduUnitId) {
		this.eduUnitId = eduUnitId;
	}

	public Integer getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(Integer schoolId) {
		this.schoolId = schoolId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getKey(String path) {
		// Takes everything after the last '/'. For "a/b/c.mp4" it returns "c.mp4". With no '/',
		// lastIndexOf gives -1, so the whole string is returned. A trailing '/' yields an empty
		// string, and a null path throws NullPointerException.
		String key = path.substring(path.lastIndexOf("/") + 1);
		return key;
	}

	@Override
	public boolean equals(Object obj) {
		// Beans with videoId 5 are equal whatever their other fields hold, and both-null ids also
		// count as equal. Ids 5 and 6 fall through to Object.equals, which is true only for the
		// same instance.
		if (obj != null && obj instanceof CVideoBean) {
			CVideoBean b = (CVideoBean) obj;
			if (videoId == null ? b.getVideoId() == null : videoId.equals(b.getVideoId())) {
				return true;
			}
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Hashes only videoId, with 0 for null, so beans that equal each other always share a
		// hash.
		return videoId == null ? 0 : videoId.hashCode();
	}

	public String getNewDate() {
		return newDate;
	}

	public void setNewDate(String newDate) {
		this.newDate = newDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddByName() {
		return addByName;
	}

	public void setAddByName(String addByName) {
		this.addByName = addByName;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}
}
