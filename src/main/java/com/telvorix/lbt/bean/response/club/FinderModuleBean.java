/*
 * Serializable section entry pairing an int typeId with a name, through direct accessors.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

/**
 * 发现的栏目
 */
public class FinderModuleBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int, so an unset value reads 0.
	 */
	private int typeId;
	private String name;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
