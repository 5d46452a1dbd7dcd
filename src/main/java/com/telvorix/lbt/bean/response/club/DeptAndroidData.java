/*
 * Specializes AbstractAndroidResponse with DeptBean from the parent package, adding only a fixed
 * serialVersionUID.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;
import com.telvorix.lbt.bean.response.DeptBean;

/**
 * 部门信息
 * 
 */
public class DeptAndroidData extends AbstractAndroidResponse<DeptBean>{

	private static final long serialVersionUID = 1L;
}
