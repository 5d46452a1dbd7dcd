/*
 * Binds AbstractAndroidResponse's type parameter to Object, so any payload fits; adds only
 * serialVersionUID.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class FeedBackAndroidData extends AbstractAndroidResponse<Object> {

    private static final long serialVersionUID = 1L;
	
}
