/*
 * Binds AbstractAndroidResponse's type parameter to SystemInfo and declares nothing else besides
 * its serialVersionUID.
 */
package com.telvorix.lbt.bean;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * 直播提醒消息列表
 */
public class SystemInfoData extends AbstractAndroidResponse<SystemInfo> {

	private static final long serialVersionUID = 1L;
}
