/*
 * Android response of WallerComsumptionBean entries plus sumExpenseBean, one int total that stays
 * 0 unless set.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class WallerConsumptionData extends AbstractAndroidResponse<WallerComsumptionBean> {

    private int sumExpenseBean;

    public int getSumExpenseBean() {
        return sumExpenseBean;
    }

    public void setSumExpenseBean(int sumExpenseBean) {
        this.sumExpenseBean = sumExpenseBean;
    }
}
