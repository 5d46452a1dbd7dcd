/*
 * Holds one serializable, mutable photo or video record that callers fill through setters or the
 * seven-argument constructor. Several values exist twice under near-identical names (photoid and
 * photoId, thumbpath and thumbPath, sync and syn), and each pair is stored separately, so setting
 * one never changes the other. Equality and hashing rest only on photoId. Hash-based collections
 * and List.contains or remove therefore match beans by that id alone.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

public class CPhotoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int dynamicid; //视频，图片id
	private int type; // 图片类型
	private Integer photoid;// 图片id标志
	private Integer videoid;// 视频时使用此id
	private Integer addBy;// 上传人
	private Integer sort;
	private Integer collectCount;
	private String url;
	private String newDate;
	private int sync;
	/**
	 * resType stays 0 until setResType is called.
	 */
	private int resType = 0;
	private int pvid;

	public int getSync() {
		return sync;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}

	/**
	 * syn starts as the string "0" and is independent of the int sync field above.
	 */
	private String syn = "0";

	/**
	 * photoId is the only field equals and hashCode read; it is filled by the constructor or
	 * setPhotoId, never by setPhotoid.
	 */
	private Integer photoId;
	private String name;
	private String path;
	private String thumbPath;
	/**
	 * thumbpath is read by getThumbpath, while thumbPath is read by getThumbPath; the two return
	 * different fields.
	 */
	private String thumbpath;
	private String shootTime;
	private String photoDesc;
	private Integer enjoyCount;

	private String uploadTime;
	private String description;
	private String addByName;

	private boolean isSelect;
	/**
	 * location reads -1 until setLocation is called.
	 */
	private int location = -1;
	
	public CPhotoBean() {

	}

	/**
	 * Fills only these seven fields; the rest keep their defaults: null objects, 0 ints, resType
	 * 0, location -1, syn "0", isSelect false.
	 */
	public CPhotoBean(Integer photoId, String name, String path, String thumbPath, String shootTime, String photoDesc, Integer enjoyCount) {
		this.photoId = photoId;
		this.name = name;
		this.path = path;
		this.thumbPath = thumbPath;
		this.shootTime = shootTime;
		this.photoDesc = photoDesc;
		this.enjoyCount = enjoyCount;
	}

	

	public int getResType() {
		return resType;
	}
	public void setResType(int resType) {
		this.resType = resType;
	}
	public String getThumbpath() {
		return thumbpath;
	}
	public void setThumbpath(String thumbpath) {
		this.thumbpath = thumbpath;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getDynamicid() {
		return dynamicid;
	}
	public void setDynamicid(int dynamicid) {
		this.dynamicid = dynamicid;
	}

	public int getPvid() {
		return pvid;
	}

	public void setPvid(int pvid) {
		this.pvid = pvid;
	}

	/**
	 * Null while photoid was never set, like the other Integer ids.
	 */
	public Integer getPhotoid() {
		return photoid;
	}

	/**
	 * Passing an int chooses this overload, which autoboxes it. Passing an Integer variable
	 * chooses the overload at the end of the class, which also accepts null.
	 */
	public void setPhotoid(int photoid) {
		this.photoid = photoid;
	}

	public Integer getVideoid() {
		return videoid;
	}

	public void setVideoid(Integer videoid) {
		this.videoid = videoid;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getAddBy() {
		return addBy;
	}

	public void setAddBy(Integer addBy) {
		this.addBy = addBy;
	}

	public Integer getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}

	public Integer getPhotoId() {
		return photoId;
	}

	public void setPhotoId(Integer photoId) {
		this.photoId = photoId;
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

	public String getShootTime() {
		return shootTime;
	}

	public void setShootTime(String shootTime) {
		this.shootTime = shootTime;
	}

	public String getPhotoDesc() {
		return photoDesc;
	}

	public void setPhotoDesc(String photoDesc) {
		this.photoDesc = photoDesc;
	}

	public Integer getEnjoyCount() {
		return enjoyCount;
	}

	public void setEnjoyCount(Integer enjoyCount) {
		this.enjoyCount = enjoyCount;
	}

	@Override
	public String toString() {
		// Reports only the seven constructor fields, under the label PhotoBean.
		return "PhotoBean [enjoyCount=" + enjoyCount + ", name=" + name + ", path=" + path + ", photoDesc=" + photoDesc + ", photoId=" + photoId + ", shootTime=" + shootTime + ", thumbPath=" + thumbPath + "]";
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	@Override
	public boolean equals(Object obj) {
		// Two beans with photoId 7 are equal whatever their other fields hold, and two beans whose
		// photoId are both null are also equal. With ids 7 and 8, the check falls through to
		// Object.equals, which is true only for the same instance.
		if (obj != null && obj instanceof CPhotoBean) {
			CPhotoBean b = (CPhotoBean) obj;
			if (photoId == null ? b.getPhotoId() == null : photoId.equals(b.getPhotoId())) {
				return true;
			}
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Hashes only photoId, with 0 for null, so beans that equal each other by id always share
		// a hash.
		return photoId == null ? 0 : photoId.hashCode();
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

	public String getSyn() {
		return syn;
	}

	public void setSyn(String syn) {
		this.syn = syn;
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

	/**
	 * Stores the Integer as given, including null, which getPhotoid then returns.
	 */
	public void setPhotoid(Integer photoid) {
		this.photoid = photoid;
	}

}
