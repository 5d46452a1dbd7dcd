/*
 * Android response wrapper for StudentBean that also carries students, a map from an integer key
 * to a list of StudentBean.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

import java.util.List;
import java.util.Map;

public class StudentAndroidData extends AbstractAndroidResponse<StudentBean> {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the setter keeps the given map by reference.
	 */
	private Map<Integer, List<StudentBean>> students;
	public Map<Integer, List<StudentBean>> getStudents() {
		return students;
	}
	public void setStudents(Map<Integer, List<StudentBean>> students) {
		this.students = students;
	}

	
	
	
}
