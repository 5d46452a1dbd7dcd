/*
 * Binds AbstractAndroidResponse's type parameter to OrdPrice, adding no members.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class OrdPriceAndroidData extends AbstractAndroidResponse<OrdPrice> {

	
}
