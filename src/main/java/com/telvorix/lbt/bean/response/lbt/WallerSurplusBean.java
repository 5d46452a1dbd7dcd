/*
 * Despite its name, the outer class is the Android response wrapper, and the nested
 * WallerSurplusData is its element type holding three int balances.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

import java.io.Serializable;

/**
 * @Description: 电呗实体类
 *
 */
public class WallerSurplusBean extends AbstractAndroidResponse<WallerSurplusBean.WallerSurplusData> {
    /**
     * Static nested and Serializable; fee, beans and plus are primitives, so an unset balance
     * reads 0, not null.
     */
    public static class WallerSurplusData implements Serializable{
        private int fee;//金币
        private int beans;//电呗
        private int plus;//我的积分

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public int getBeans() {
            return beans;
        }

        public void setBeans(int beans) {
            this.beans = beans;
        }

        public int getPlus() {
            return plus;
        }

        public void setPlus(int plus) {
            this.plus = plus;
        }
    }
}
