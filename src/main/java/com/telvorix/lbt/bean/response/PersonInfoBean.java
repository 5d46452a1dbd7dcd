/*
 * Serializable contact detail: name, two phone numbers, photo path, age, unit name and roles as
 * Strings, plus a list of entries from the nested ParentsRelation class. Getters return the stored
 * references directly.
 */
package com.telvorix.lbt.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人详情
 */
public class PersonInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;
	private String secondPhone;
	private String photoPath;
	/**
	 * Age is text, so no arithmetic or range check applies to it.
	 */
	private String age;
	private String eduUnitName;
	/**
	 * All roles are carried in one String, which is not split here.
	 */
	private String roles;
	/**
	 * This list is null until set, so callers iterating it must check first.
	 */
	private List<PersonInfoBean.ParentsRelation> parents;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSecondPhone() {
		return secondPhone;
	}

	public void setSecondPhone(String secondPhone) {
		this.secondPhone = secondPhone;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getEduUnitName() {
		return eduUnitName;
	}

	public void setEduUnitName(String eduUnitName) {
		this.eduUnitName = eduUnitName;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public List<PersonInfoBean.ParentsRelation> getParents() {
		return parents;
	}

	public void setParents(List<PersonInfoBean.ParentsRelation> parents) {
		this.parents = parents;
	}

	/**
	 * 家长关系 (text: 称谓, value: 家长账号)
	 */
	public static class ParentsRelation implements Serializable {

		/**
		 * The nested class is static, so it holds no reference to an enclosing PersonInfoBean and
		 * serializes on its own with this fixed id.
		 */
		private static final long serialVersionUID = 1L;

		private String text;
		private String value;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
