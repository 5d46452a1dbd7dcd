/*
 * Serializable id/name pair built through its only constructor, with setters that let both parts
 * change later. There is no no-argument constructor.
 */
package com.telvorix.lbt.bean;

import java.io.Serializable;

/**
 * 弹出列表的一项
 */
public class CommonPopListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public CommonPopListBean(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
