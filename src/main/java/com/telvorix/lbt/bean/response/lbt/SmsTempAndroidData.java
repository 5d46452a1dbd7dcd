/*
 * Binds the shared AbstractAndroidResponse wrapper to an SmsTempBean payload and adds no members.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * 短信模板
 */
public class SmsTempAndroidData extends AbstractAndroidResponse<SmsTempBean> {

	private static final long serialVersionUID = 1L;
}
