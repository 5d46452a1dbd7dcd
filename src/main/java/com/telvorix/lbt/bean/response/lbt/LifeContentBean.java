/*
 * Serializable record linking one content text to a lifeTypeId and an eduUnitId, with isDefault
 * and deteleFlag values, all behind plain getters and setters.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 生活内容
 *
 */
public class LifeContentBean implements Serializable {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 生活内容id
	 */
	private Integer typeContentId;
	/**
	 * 生活内容类型id
	 */
	private Integer lifeTypeId;
	/**
	 * 生活内容
	 */
	private String content;
	/**
	 * 是否默认
	 */
	private Integer isDefault;
	/**
	 * 培训机构id
	 */
	private Integer eduUnitId;
	/**
	 * 删除标志
	 */
	private Integer deteleFlag;

	public Integer getTypeContentId() {
		return typeContentId;
	}

	public void setTypeContentId(Integer typeContentId) {
		this.typeContentId = typeContentId;
	}

	/**
	 * Same-named key that LifeTypeBean's equals and hashCode compare on; only the number is held
	 * here, not a LifeTypeBean object.
	 */
	public Integer getLifeTypeId() {
		return lifeTypeId;
	}

	public void setLifeTypeId(Integer lifeTypeId) {
		this.lifeTypeId = lifeTypeId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getIsDefault() {
		return isDefault;
	}

	/**
	 * Takes any Integer; no check limits it to particular values, and null is kept as null.
	 */
	public void setIsDefault(Integer isDefault) {
		this.isDefault = isDefault;
	}

	public Integer getEduUnitId() {
		return eduUnitId;
	}

	public void setEduUnitId(Integer eduUnitId) {
		this.eduUnitId = eduUnitId;
	}

	/**
	 * Only stored here; nothing in this class filters or hides content by this value.
	 */
	public Integer getDeteleFlag() {
		return deteleFlag;
	}

	public void setDeteleFlag(Integer deteleFlag) {
		this.deteleFlag = deteleFlag;
	}
}
