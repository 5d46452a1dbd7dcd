/*
 * One recommended live with an int id, a name and a start time kept as text. LivePreshowItem shows
 * the name and start time in a scrolling row.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 系统推荐的直播
 */
public class SysRecommendLivesBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int liveid;
	private String livename;
	/**
	 * Start time as a String; LivePreshowItem shows an empty string when it is blank.
	 */
	private String begintime;

	public int getLiveid() {
		return liveid;
	}

	public void setLiveid(int liveid) {
		this.liveid = liveid;
	}

	public String getLivename() {
		return livename;
	}

	public void setLivename(String livename) {
		this.livename = livename;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
}
