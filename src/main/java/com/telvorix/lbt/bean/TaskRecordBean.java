/*
 * Holds one pending upload's state: an int id, a String dynamicId, and parallel fields for the
 * main file and its thumbnail (local path, int task value, String key), plus size, length and an
 * isChange int.
 */
package com.telvorix.lbt.bean;

import java.io.Serializable;

/**
 * 动态的一个待上传文件 (本地上传记录, 见 UploadDao)
 */
public class TaskRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so an unset record reads 0.
	 */
	private int id;
	private String dynamicId;
	private String path;
	private String thumbPath;
	/**
	 * Both task fields are ints that default to 0, and the bean does not link them to the paths.
	 */
	private int pathTask;
	private int thumbPathTask;
	private String sourceKey;
	private String thumbKey;
	/**
	 * size and length are int, so values above 2147483647 cannot be stored.
	 */
	private int size;
	private int length;
	/**
	 * Stored as an int, not a boolean, and the bean does not restrict its values.
	 */
	private int isChange;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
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

	public int getPathTask() {
		return pathTask;
	}

	public void setPathTask(int pathTask) {
		this.pathTask = pathTask;
	}

	public int getThumbPathTask() {
		return thumbPathTask;
	}

	public void setThumbPathTask(int thumbPathTask) {
		this.thumbPathTask = thumbPathTask;
	}

	public String getSourceKey() {
		return sourceKey;
	}

	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	public String getThumbKey() {
		return thumbKey;
	}

	public void setThumbKey(String thumbKey) {
		this.thumbKey = thumbKey;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getIsChange() {
		return isChange;
	}

	public void setIsChange(int isChange) {
		this.isChange = isChange;
	}
}
