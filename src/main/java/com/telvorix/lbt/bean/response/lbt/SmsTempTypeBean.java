/*
 * Serializable record of one SMS template type with id, name, uptype, level and state; it only
 * stores the values it is given.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

public class SmsTempTypeBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private Integer smstemptypeid;
	private String name;
	/**
	 * uptype, level and state are nullable Integer codes, and no range is checked here.
	 */
	private Integer uptype;
	private Integer level;
	private Integer state;
	public Integer getSmstemptypeid() {
		return smstemptypeid;
	}
	public void setSmstemptypeid(Integer smstemptypeid) {
		this.smstemptypeid = smstemptypeid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getUptype() {
		return uptype;
	}
	public void setUptype(Integer uptype) {
		this.uptype = uptype;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	
}
