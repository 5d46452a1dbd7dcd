/*
 * Serializable pair of two strings, oprCode and oprDesc, each set and read separately with no link
 * enforced between them.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

public class OprBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String oprDesc;
	
	private String oprCode;

	public String getOprDesc() {
		return oprDesc;
	}

	public void setOprDesc(String oprDesc) {
		this.oprDesc = oprDesc;
	}

	public String getOprCode() {
		return oprCode;
	}

	public void setOprCode(String oprCode) {
		this.oprCode = oprCode;
	}
	
	

}
