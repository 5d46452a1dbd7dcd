/*
 * Serializable department entry with an int id, a name and an int teaNum value.
 */
package com.telvorix.lbt.bean.response;

import java.io.Serializable;

/**
 * 部门
 */
public class DeptBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * deptid is an int, so a missing id reads 0.
	 */
	private int deptid;
	private String deptname;
	/**
	 * Stored as given; nothing here computes or updates it.
	 */
	private int teaNum;

	public int getDeptid() {
		return deptid;
	}

	public void setDeptid(int deptid) {
		this.deptid = deptid;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public int getTeaNum() {
		return teaNum;
	}

	public void setTeaNum(int teaNum) {
		this.teaNum = teaNum;
	}
}
