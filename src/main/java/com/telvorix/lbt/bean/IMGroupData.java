/*
 * Concrete response type that fixes the shared base's element type to IMGroupBean.
 */
package com.telvorix.lbt.bean;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * 班级群聊列表
 */
public class IMGroupData extends AbstractAndroidResponse<IMGroupBean> {

	private static final long serialVersionUID = 1L;
}
