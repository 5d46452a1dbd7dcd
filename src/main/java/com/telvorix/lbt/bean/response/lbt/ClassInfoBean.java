/*
 * Holds an eduunitId, an eduunitName and a stuNum with plain getters and setters; the two int
 * fields read 0 until set, and stuNum is stored as given rather than counted.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

public class ClassInfoBean implements Serializable{
	
	private int eduunitId;
	
	private String eduunitName;
	
	private int stuNum;

	public int getEduunitId() {
		return eduunitId;
	}

	public void setEduunitId(int eduunitId) {
		this.eduunitId = eduunitId;
	}

	public String getEduunitName() {
		return eduunitName;
	}

	public void setEduunitName(String eduunitName) {
		this.eduunitName = eduunitName;
	}

	public int getStuNum() {
		return stuNum;
	}

	public void setStuNum(int stuNum) {
		this.stuNum = stuNum;
	}


	

}
