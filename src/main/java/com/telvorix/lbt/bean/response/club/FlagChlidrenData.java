/*
 * Specializes AbstractAndroidResponse with FlagChildrenInfo, adding only a fixed serialVersionUID.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class FlagChlidrenData extends AbstractAndroidResponse<FlagChildrenInfo>{

	private static final long serialVersionUID = 1L;
}
