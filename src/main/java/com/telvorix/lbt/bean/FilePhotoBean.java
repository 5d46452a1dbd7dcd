/*
 * Serializable holder of an id, name, path, a count kept as a String, and an int type. It has
 * plain getters and setters and does no validation.
 */
package com.telvorix.lbt.bean;

import java.io.Serializable;

/**
 * 本地照片或相册文件夹
 */
public class FilePhotoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String path;
	/**
	 * The count is stored as text, so callers must parse it before doing arithmetic. It is null
	 * until set.
	 */
	private String count;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
