/*
 * Holds one red-flower record: when it was added, as a string, how many flowers were given, and
 * for which task. flowernum defaults to 0 when never set.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

public class MyRedFlowerContentBean implements Serializable {

	private String addtime;

	private int flowernum;

	private String taskname;

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getFlowernum() {
		return flowernum;
	}

	public void setFlowernum(int flowernum) {
		this.flowernum = flowernum;
	}

	public String getTaskname() {
		return taskname;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}
}
