/*
 * Profile record for one student. It holds the name, sex, a birthday as text and class id and
 * name, followed by two parallel contact groups. Each group has a phone, a keep value and an order
 * flag, all as Strings.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 学生档案
 */
public class StudentInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String studentName;
	/**
	 * Boxed Integer, so it may be null when unset; unboxing it then throws NullPointerException.
	 */
	private Integer sex;
	/**
	 * Birthday kept as text; date math needs parsing.
	 */
	private String birthday;
	/**
	 * Nullable Integer class id, paired with the className text.
	 */
	private Integer classId;
	private String className;
	/**
	 * First contact group; the second group below repeats the same three fields for another
	 * contact.
	 */
	private String firstPhone;
	private String firstKeep;
	/**
	 * Order flag kept as a String; compare it as text.
	 */
	private String firstIsOrder;
	private String secondPhone;
	private String secondKeep;
	private String secondIsOrder;

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public Integer getClassId() {
		return classId;
	}

	public void setClassId(Integer classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getFirstPhone() {
		return firstPhone;
	}

	public void setFirstPhone(String firstPhone) {
		this.firstPhone = firstPhone;
	}

	public String getFirstKeep() {
		return firstKeep;
	}

	public void setFirstKeep(String firstKeep) {
		this.firstKeep = firstKeep;
	}

	public String getFirstIsOrder() {
		return firstIsOrder;
	}

	public void setFirstIsOrder(String firstIsOrder) {
		this.firstIsOrder = firstIsOrder;
	}

	public String getSecondPhone() {
		return secondPhone;
	}

	public void setSecondPhone(String secondPhone) {
		this.secondPhone = secondPhone;
	}

	public String getSecondKeep() {
		return secondKeep;
	}

	public void setSecondKeep(String secondKeep) {
		this.secondKeep = secondKeep;
	}

	public String getSecondIsOrder() {
		return secondIsOrder;
	}

	public void setSecondIsOrder(String secondIsOrder) {
		this.secondIsOrder = secondIsOrder;
	}
}
