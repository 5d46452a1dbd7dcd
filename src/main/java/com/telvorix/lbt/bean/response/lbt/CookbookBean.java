/*
 * Serializable record of one cookbook entry, holding ids, a type, date text and content behind
 * plain accessors, plus a toString for display.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

public class CookbookBean implements Serializable {

	/**
	 * Fixed value, so Java serialization does not derive a version from the class shape; adding
	 * fields keeps this value unless it is changed by hand.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 食谱ID
	 */
	private Integer cookbookId;

	/**
	 * 学校Id
	 */
	private Integer schoolId;

	/**
	 * 添加人
	 */
	private Integer addBy;

	/**
	 * 食谱类型
	 */
	private Integer cookBookType;

	/**
	 * 食谱时间
	 */
	private String cookBookDate;

	/**
	 * 食谱内容
	 */
	private String cookBookContent;

	public Integer getCookbookId() {
		return cookbookId;
	}

	public void setCookbookId(Integer cookbookId) {
		this.cookbookId = cookbookId;
	}

	public Integer getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(Integer schoolId) {
		this.schoolId = schoolId;
	}

	public Integer getAddBy() {
		return addBy;
	}

	public void setAddBy(Integer addBy) {
		this.addBy = addBy;
	}

	public Integer getCookBookType() {
		return cookBookType;
	}

	public void setCookBookType(Integer cookBookType) {
		this.cookBookType = cookBookType;
	}

	public String getCookBookDate() {
		return cookBookDate;
	}

	/**
	 * Stores the text as given; no date parsing or format check happens, so any string, including
	 * null, is accepted.
	 */
	public void setCookBookDate(String cookBookDate) {
		this.cookBookDate = cookBookDate;
	}

	public String getCookBookContent() {
		return cookBookContent;
	}

	public void setCookBookContent(String cookBookContent) {
		this.cookBookContent = cookBookContent;
	}

	/**
	 * Lists fields in alphabetical order of name rather than declaration order; a null wrapper
	 * prints as the text null.
	 */
	@Override
	public String toString() {
		return "CookbookBean [addBy=" + addBy + ", cookBookContent=" + cookBookContent + ", cookBookDate="
				+ cookBookDate + ", cookBookType=" + cookBookType + ", cookbookId=" + cookbookId + ", schoolId="
				+ schoolId + "]";
	}

}
