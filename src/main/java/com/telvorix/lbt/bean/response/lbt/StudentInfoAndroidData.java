/*
 * Android response wrapper binding its generic element type to StudentInfoBean.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class StudentInfoAndroidData extends AbstractAndroidResponse<StudentInfoBean> {

	private static final long serialVersionUID = 1L;

	
}
