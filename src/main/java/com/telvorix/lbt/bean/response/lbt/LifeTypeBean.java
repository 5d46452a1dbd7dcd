/*
 * Serializable life type record whose identity in equals and hashCode is lifeTypeId alone, so
 * typeName and isDefault are ignored when comparing.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 生活类型
 */
public class LifeTypeBean implements Serializable {


	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 生活类型id
	 */
	private Integer lifeTypeId;
	/**
	 * 生活类型名称
	 */
	private String typeName;
	/**
	 * 是否默认
	 */
	private Integer isDefault;

	public Integer getLifeTypeId() {
		return lifeTypeId;
	}

	public void setLifeTypeId(Integer lifeTypeId) {
		this.lifeTypeId = lifeTypeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public Integer getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Integer isDefault) {
		this.isDefault = isDefault;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof LifeTypeBean) {
			LifeTypeBean lifeTypeBean = (LifeTypeBean) o;
			Integer otherId = lifeTypeBean.getLifeTypeId();
			// Two beans are equal when both ids are null or both hold the same number: ids 3 and 3
			// match even if the names differ, while 3 and null do not.
			return otherId == null ? this.getLifeTypeId() == null : otherId.equals(this.getLifeTypeId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the id's int value, or 0 for null, so equal beans always hash alike; changing
		// lifeTypeId while the bean sits in a HashSet leaves it under its old hash.
		return lifeTypeId == null ? 0 : lifeTypeId;
	}
}
