/*
 * Concrete response type that fixes the shared base's element type to MessageSendBean.
 */
package com.telvorix.lbt.bean;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * 短信接收人列表
 */
public class MessageSendData extends AbstractAndroidResponse<MessageSendBean> {

	private static final long serialVersionUID = 1L;
}
