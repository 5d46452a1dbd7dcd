/*
 * Serializable holder for one selectable content entry: its id, its text, a default flag and a
 * lifeTypeId, the same field DB_LifeTypeBean uses as its key. It defines only getters, setters and
 * toString, so equality falls back to object identity.
 */
package com.telvorix.lbt.bean.db;

import java.io.Serializable;

public class DB_LifeContentBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private Integer lifeContentId;
	
	private String content;
	//是否是默认备注信息  1 默认   0 不默认
	private Integer isDefault;
	//归属的项目ID 体温，大便...
	private Integer lifeTypeId; 

	public Integer getLifeContentId() {
		return lifeContentId;
	}

	public void setLifeContentId(Integer lifeContentId) {
		this.lifeContentId = lifeContentId;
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

	public void setIsDefault(Integer isDefault) {
		this.isDefault = isDefault;
	}

	public Integer getLifeTypeId() {
		return lifeTypeId;
	}

	public void setLifeTypeId(Integer lifeTypeId) {
		this.lifeTypeId = lifeTypeId;
	}

	@Override
	public String toString() {
		// The label printed is LifeContentBean, without the DB_ prefix of the class name.
		return "LifeContentBean [lifeContentId=" + lifeContentId + ", content="
				+ content + ", isDefault=" + isDefault + ", lifeTypeId="
				+ lifeTypeId + "]";
	}
	
	

}
