/*
 * Binds AbstractAndroidResponse's type parameter to AliyunUptokenBean, adding no members.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class AliyunUptokenData extends AbstractAndroidResponse<AliyunUptokenBean> {

}
