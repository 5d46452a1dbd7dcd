/*
 * Specializes AbstractAndroidResponse with DiscoverData, declaring only a serialVersionUID of 1L.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * 发现
 * 
 */
public class DiscoverAndroidData extends AbstractAndroidResponse<DiscoverData>{

	private static final long serialVersionUID = 1L;
	
}
