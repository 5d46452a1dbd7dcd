/*
 * Android response wrapper binding its generic element type to SelectStudentInfoBean; it adds no
 * members.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class SelectStudentInfoAndroidData extends AbstractAndroidResponse<SelectStudentInfoBean>{

	private static final long serialVersionUID = 1L;

}
