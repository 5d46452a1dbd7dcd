/*
 * Binds AbstractAndroidResponse's type parameter to ClassInfoBean; the only added member is a
 * fixed serialVersionUID.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class AllClassInfoAndroidData extends AbstractAndroidResponse<ClassInfoBean> {

    private static final long serialVersionUID = 1L;
	
}
