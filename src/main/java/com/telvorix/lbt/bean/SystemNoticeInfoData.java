/*
 * Binds AbstractAndroidResponse's type parameter to SystemNoticeInfo and adds no other members.
 */
package com.telvorix.lbt.bean;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * 系统消息列表
 */
public class SystemNoticeInfoData extends AbstractAndroidResponse<SystemNoticeInfo> {

	private static final long serialVersionUID = 1L;
}
