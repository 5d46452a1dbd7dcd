package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/** 
 * 图片广告
 * 
 */
public class AppAdAndroidData extends AbstractAndroidResponse<AppAdData> {
	
}
