/*
 * Serializable list-row model. The constructor fills id, title, description and an int dra. Date,
 * remark and the new-message flag are set only through setters, so they start as null, null and
 * false.
 */
package com.telvorix.lbt.bean;

import java.io.Serializable;

/**
 * 消息页的一行 (图标, 标题, 最新内容)
 */
public class NoticeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String des;
	private int dra;
	private String date;
	private String remark;
	/**
	 * Defaults to false and stays false until setNewMes(true) is called.
	 */
	private boolean newMes;

	public NoticeBean(int id, String title, String des, int dra) {
		this.id = id;
		this.title = title;
		this.des = des;
		this.dra = dra;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public int getDra() {
		return dra;
	}

	public void setDra(int dra) {
		this.dra = dra;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isNewMes() {
		return newMes;
	}

	public void setNewMes(boolean newMes) {
		this.newMes = newMes;
	}
}
