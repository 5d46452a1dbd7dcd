/*
 * Carries a file's name, path and numeric type as a serializable value, and every accessor reads
 * or writes its field directly with no checks.
 */
package com.telvorix.lbt.bean;

import java.io.Serializable;

/**
 * 已上传的文件
 */
public class SendStatuData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filename;
	private String filepath;
	/**
	 * An int, so it reads 0 until it is set.
	 */
	private int filetype;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public int getFiletype() {
		return filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}
}
