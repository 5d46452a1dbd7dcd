/*
 * Mutable, serializable row holder with a value/label pair, a head count, a selected count, two UI
 * flags (checked and expanded), a flag for whether data has been fetched, and a list of child
 * entries. Nothing here links the flags, the counts or the list to each other, so callers must
 * keep them consistent.
 */
package com.telvorix.lbt.bean;

import com.telvorix.lbt.bean.response.lbt.SelectStudentInfoBean;
import java.io.Serializable;
import java.util.List;

/**
 * 可展开的班级/部门行, 含其下可选的学生
 */
public class ComboxData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String v_real_value;
	private String v_display_value;
	/**
	 * Boxed, so it stays null until set, unlike selectpeople, which starts at 0.
	 */
	private Integer peoplenum;
	private int selectpeople;
	private boolean checkState;
	private boolean expend;
	private boolean isgetData;
	/**
	 * Stored and returned as the same reference, with no copy. It is null until the setter runs.
	 */
	private List<SelectStudentInfoBean> selectStudentInfoBeans;

	public String getV_real_value() {
		return v_real_value;
	}

	public void setV_real_value(String v_real_value) {
		this.v_real_value = v_real_value;
	}

	public String getV_display_value() {
		return v_display_value;
	}

	public void setV_display_value(String v_display_value) {
		this.v_display_value = v_display_value;
	}

	public Integer getPeoplenum() {
		return peoplenum;
	}

	public void setPeoplenum(Integer peoplenum) {
		this.peoplenum = peoplenum;
	}

	public int getSelectpeople() {
		return selectpeople;
	}

	public void setSelectpeople(int selectpeople) {
		this.selectpeople = selectpeople;
	}

	public boolean isCheckState() {
		return checkState;
	}

	public void setCheckState(boolean checkState) {
		this.checkState = checkState;
	}

	public boolean isExpend() {
		return expend;
	}

	public void setExpend(boolean expend) {
		this.expend = expend;
	}

	public boolean isgetData() {
		return isgetData;
	}

	public void setIsgetData(boolean isgetData) {
		this.isgetData = isgetData;
	}

	public List<SelectStudentInfoBean> getSelectStudentInfoBeans() {
		return selectStudentInfoBeans;
	}

	public void setSelectStudentInfoBeans(List<SelectStudentInfoBean> selectStudentInfoBeans) {
		this.selectStudentInfoBeans = selectStudentInfoBeans;
	}
}
