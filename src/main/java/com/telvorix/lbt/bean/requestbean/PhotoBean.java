/*
 * Holds a name, a url and an int sort value for one picture, with direct accessors.
 */
package com.telvorix.lbt.bean.requestbean;

/**
 * 请求中的一张图片
 */
public class PhotoBean {

	private String name;
	private String url;
	/**
	 * Defaults to 0; nothing in this class orders photos by it.
	 */
	private int sort;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
