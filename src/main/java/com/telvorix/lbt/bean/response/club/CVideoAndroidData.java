/*
 * Specializes AbstractAndroidResponse with CVideoBean as type argument, adding no members.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class CVideoAndroidData extends AbstractAndroidResponse<CVideoBean>{

}
