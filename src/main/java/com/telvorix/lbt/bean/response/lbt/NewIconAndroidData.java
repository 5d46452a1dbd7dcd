/*
 * Binds AbstractAndroidResponse's type parameter to IconBean and declares no members.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class NewIconAndroidData extends AbstractAndroidResponse<IconBean> {

	
}
