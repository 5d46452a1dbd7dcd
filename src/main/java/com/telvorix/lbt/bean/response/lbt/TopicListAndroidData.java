/*
 * Android response wrapper binding its generic element type to TopicInfoBean.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class TopicListAndroidData extends AbstractAndroidResponse<TopicInfoBean> {

	

	
}
