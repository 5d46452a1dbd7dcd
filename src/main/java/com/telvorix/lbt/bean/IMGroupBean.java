/*
 * Serializable holder of three string identifiers and an int states value, exposed through plain
 * getters and setters.
 */
package com.telvorix.lbt.bean;

import java.io.Serializable;

/**
 * 班级群聊信息
 */
public class IMGroupBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String busId;
	private String outId;
	private String outMaster;
	/**
	 * Primitive, so an unset value reads as 0 rather than null, and a real 0 cannot be told apart
	 * from a missing one.
	 */
	private int states;

	public String getBusId() {
		return busId;
	}

	public void setBusId(String busId) {
		this.busId = busId;
	}

	public String getOutId() {
		return outId;
	}

	public void setOutId(String outId) {
		this.outId = outId;
	}

	public String getOutMaster() {
		return outMaster;
	}

	public void setOutMaster(String outMaster) {
		this.outMaster = outMaster;
	}

	public int getStates() {
		return states;
	}

	public void setStates(int states) {
		this.states = states;
	}
}
