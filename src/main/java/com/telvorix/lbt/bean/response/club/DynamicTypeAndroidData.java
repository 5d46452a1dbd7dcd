package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * 图片展示类型
 * 
 */
public class DynamicTypeAndroidData extends AbstractAndroidResponse<CPvtypeBean>{

	
}
