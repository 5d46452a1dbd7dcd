/*
 * Serializable wrapper around one image string, read and written directly.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

/**
 * 学校图片
 */
public class CSchoolImgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
