package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

import java.io.Serializable;

/**
 * 首页模块
 * 
 */
public class FinderModuleAndroidData extends AbstractAndroidResponse<FinderModuleBean> implements Serializable{
	
}
