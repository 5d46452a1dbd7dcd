/*
 * Binds AbstractAndroidResponse's type parameter to String; its only member is a fixed
 * serialVersionUID.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class OrderAndroidData extends AbstractAndroidResponse<String> {

    private static final long serialVersionUID = 1L;

	
}
