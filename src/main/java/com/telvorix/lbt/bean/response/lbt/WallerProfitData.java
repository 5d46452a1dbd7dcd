/*
 * Android response of WallerProfitBean entries plus sumyield, one int total that stays 0 unless
 * set.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class WallerProfitData extends AbstractAndroidResponse<WallerProfitBean> {

    private int sumyield;//收益总积分币

    public int getSumyield() {
        return sumyield;
    }

    public void setSumyield(int sumyield) {
        this.sumyield = sumyield;
    }
}
