/*
 * Android response wrapper binding its generic element type to SmsCollectBean, with no members
 * added.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class SmsCollectAndroidData extends AbstractAndroidResponse<SmsCollectBean> {

	private static final long serialVersionUID = 1L;
	
}
