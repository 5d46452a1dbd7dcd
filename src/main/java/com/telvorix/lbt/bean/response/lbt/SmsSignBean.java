/*
 * Serializable record of one SMS signature: its id, name, a default marker and the owning user id.
 * All four fields are wrappers or String, so each is null until set.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

public class SmsSignBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private Integer smssignid;
	private String signname;
	/**
	 * Integer default marker; any value is accepted without checking.
	 */
	private Integer isdefault;
	private Integer usersid;
	public Integer getSmssignid() {
		return smssignid;
	}
	public void setSmssignid(Integer smssignid) {
		this.smssignid = smssignid;
	}
	public String getSignname() {
		return signname;
	}
	public void setSignname(String signname) {
		this.signname = signname;
	}
	public Integer getIsdefault() {
		return isdefault;
	}
	public void setIsdefault(Integer isdefault) {
		this.isdefault = isdefault;
	}
	public Integer getUsersid() {
		return usersid;
	}
	public void setUsersid(Integer usersid) {
		this.usersid = usersid;
	}
	
}
