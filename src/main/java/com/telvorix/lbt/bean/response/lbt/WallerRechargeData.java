package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * @Package com.telvorix.lbt.bean.response.lbt
 * @Description: 充值数据返回类
 *
 */
public class WallerRechargeData  extends AbstractAndroidResponse<WallerRechargeBean> {

}
