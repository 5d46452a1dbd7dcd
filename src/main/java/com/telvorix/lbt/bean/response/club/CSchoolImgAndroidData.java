package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * 学校简介data
 * 
 */
public class CSchoolImgAndroidData extends AbstractAndroidResponse<CSchoolImgBean>{

	
}
