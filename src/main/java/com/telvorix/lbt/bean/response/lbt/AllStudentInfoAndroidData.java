/*
 * Binds AbstractAndroidResponse's type parameter to StudentOrdInfoBean; its sole member is a fixed
 * serialVersionUID.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class AllStudentInfoAndroidData extends AbstractAndroidResponse<StudentOrdInfoBean> {

    private static final long serialVersionUID = 1L;
	
}
