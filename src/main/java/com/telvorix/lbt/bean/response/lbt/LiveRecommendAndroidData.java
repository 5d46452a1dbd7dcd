/*
 * Binds AbstractAndroidResponse's type parameter to SysRecommendLivesBean, adding no members.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class LiveRecommendAndroidData extends AbstractAndroidResponse<SysRecommendLivesBean> {

}
