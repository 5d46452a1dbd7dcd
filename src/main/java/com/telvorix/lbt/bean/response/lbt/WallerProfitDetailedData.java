package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * @Package com.telvorix.lbt.bean.response.lbt
 * @Description: 获取收奖励返回类
 *
 */
public class WallerProfitDetailedData extends AbstractAndroidResponse<WallerProfitDetailedBean> {

}
