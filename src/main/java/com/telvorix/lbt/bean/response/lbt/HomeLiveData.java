/*
 * Binds AbstractAndroidResponse's type parameter to LiveDefaultBean and adds a separate
 * sysRecommendLives list, which is set and read on its own.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

import java.util.List;

/**
 * APP首页直播推荐
 */
public class HomeLiveData extends AbstractAndroidResponse<LiveDefaultBean> {

	/**
	 * 系统推荐的直播
	 */
	private List<SysRecommendLivesBean> sysRecommendLives;


	public List<SysRecommendLivesBean> getSysRecommendLives() {
		return sysRecommendLives;
	}

	/**
	 * Keeps the given list reference itself; the field stays null until this is called.
	 */
	public void setSysRecommendLives(List<SysRecommendLivesBean> sysRecommendLives) {
		this.sysRecommendLives = sysRecommendLives;
	}


}
