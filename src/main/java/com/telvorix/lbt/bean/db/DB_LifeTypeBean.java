/*
 * Serializable id-and-name pair sharing its lifeTypeId field with DB_LifeContentBean. It does not
 * override equals or hashCode, so two beans with equal ids remain distinct entries in a set.
 */
package com.telvorix.lbt.bean.db;

import java.io.Serializable;

public class DB_LifeTypeBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Integer lifeTypeId;
	
	private String lifeTypeName; 

	public Integer getLifeTypeId() {
		return lifeTypeId;
	}

	public void setLifeTypeId(Integer lifeTypeId) {
		this.lifeTypeId = lifeTypeId;
	}

	public String getLifeTypeName() {
		return lifeTypeName;
	}

	public void setLifeTypeName(String lifeTypeName) {
		this.lifeTypeName = lifeTypeName;
	}

	@Override
	public String toString() {
		return "LifeTypeBean [lifeTypeId=" + lifeTypeId + ", lifeTypeName="
				+ lifeTypeName + "]";
	}

	 
}
