/*
 * Holds one menu item's id, image, name, type and class text with plain accessors; it does not
 * implement Serializable.
 */
package com.telvorix.lbt.bean.response.lbt;

public class MainFragMenuBean {
	private int itemModuleId;
	private String itemModuleImage;
	private String itemModuleName;
	private int itemModuleType;
	/**
	 * itemModuleClass is plain text; nothing here loads or checks it.
	 */
	private String itemModuleClass;
	public int getItemModuleId() {
		return itemModuleId;
	}
	public void setItemModuleId(int itemModuleId) {
		this.itemModuleId = itemModuleId;
	}
	public String getItemModuleImage() {
		return itemModuleImage;
	}
	public void setItemModuleImage(String itemModuleImage) {
		this.itemModuleImage = itemModuleImage;
	}
	public String getItemModuleName() {
		return itemModuleName;
	}
	public void setItemModuleName(String itemModuleName) {
		this.itemModuleName = itemModuleName;
	}
	/**
	 * Getter for itemModuleType: it returns the int under an is- prefix, and no getItemModuleType
	 * exists.
	 */
	public int isItemModuleType() {
		return itemModuleType;
	}
	public void setItemModuleType(int itemModuleType) {
		this.itemModuleType = itemModuleType;
	}
	public String getItemModuleClass() {
		return itemModuleClass;
	}
	public void setItemModuleClass(String itemModuleClass) {
		this.itemModuleClass = itemModuleClass;
	}
	
	
}
