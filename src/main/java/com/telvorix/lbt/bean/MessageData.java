/*
 * Concrete response type that fixes the shared base's element type to MessageBean.
 */
package com.telvorix.lbt.bean;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * 短信消息列表
 */
public class MessageData extends AbstractAndroidResponse<MessageBean> {

	private static final long serialVersionUID = 1L;
}
