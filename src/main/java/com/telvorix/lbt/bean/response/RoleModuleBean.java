/*
 * Serializable module entry: an int module id, a name, two icon strings, a url and a list of
 * ButtonData entries, all with direct accessors.
 */
package com.telvorix.lbt.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 角色的功能模块
 */
public class RoleModuleBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int moduleid;
	private String name;
	/**
	 * icon and iconurl are separate Strings; setting one does not fill the other.
	 */
	private String icon;
	private String iconurl;
	private String url;
	/**
	 * ButtonData is not imported, so it resolves from this same package. The getter returns the
	 * stored list itself.
	 */
	private List<ButtonData> buttons;

	public int getModuleid() {
		return moduleid;
	}

	public void setModuleid(int moduleid) {
		this.moduleid = moduleid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<ButtonData> getButtons() {
		return buttons;
	}

	public void setButtons(List<ButtonData> buttons) {
		this.buttons = buttons;
	}
}
