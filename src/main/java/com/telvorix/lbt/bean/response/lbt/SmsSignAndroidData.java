/*
 * Android response wrapper binding its generic element type to SmsSignBean.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class SmsSignAndroidData extends AbstractAndroidResponse<SmsSignBean> {

	private static final long serialVersionUID = 1L;
}
