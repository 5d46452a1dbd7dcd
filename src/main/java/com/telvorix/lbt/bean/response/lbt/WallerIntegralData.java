/*
 * Android response whose element type is the nested WallerIntegralBean, one recharge entry with
 * its time, amount and credited beans.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * @Title: WallerIntegralData.java
 * @Package com.telvorix.lbt.bean.response.lbt
 * @Description: 电呗充值页面明细返回类
 *
 */
public class WallerIntegralData extends AbstractAndroidResponse<WallerIntegralData.WallerIntegralBean> {

    /**
     * Static, so it can be instantiated on its own without an outer WallerIntegralData.
     */
    public static class WallerIntegralBean {
        private String submittime;//充值时间
        /**
         * Double may be null when no amount is set, whereas beans is a primitive that defaults to
         * 0.
         */
        private Double fee;//充值金额
        private int beans;//增长积分币

        public String getSubmittime() {
            return submittime;
        }

        public void setSubmittime(String submittime) {
            this.submittime = submittime;
        }

        public Double getFee() {
            return fee;
        }

        public void setFee(Double fee) {
            this.fee = fee;
        }

        public int getBeans() {
            return beans;
        }

        public void setBeans(int beans) {
            this.beans = beans;
        }
    }
}
