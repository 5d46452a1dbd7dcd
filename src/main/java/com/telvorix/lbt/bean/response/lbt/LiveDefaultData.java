/*
 * Binds AbstractAndroidResponse's type parameter to LiveDefaultBean and declares nothing else.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class LiveDefaultData extends AbstractAndroidResponse<LiveDefaultBean> {

	
}
