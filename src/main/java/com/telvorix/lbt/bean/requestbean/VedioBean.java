/*
 * Holds a name, a thumbnail path and an int upload-source value for one video, with direct
 * accessors.
 */
package com.telvorix.lbt.bean.requestbean;

/**
 * 请求中的一个视频
 */
public class VedioBean {

	private String name;
	private String thumbpath;
	/**
	 * Defaults to 0 when not set; no allowed range is enforced here.
	 */
	private int uploadSource;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbpath() {
		return thumbpath;
	}

	public void setThumbpath(String thumbpath) {
		this.thumbpath = thumbpath;
	}

	public int getUploadSource() {
		return uploadSource;
	}

	public void setUploadSource(int uploadSource) {
		this.uploadSource = uploadSource;
	}
}
