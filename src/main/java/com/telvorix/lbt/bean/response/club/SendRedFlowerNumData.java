/*
 * Response whose item type is the nested holder below, which carries one remaining flower count.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

import java.io.Serializable;

public class SendRedFlowerNumData extends
        AbstractAndroidResponse<SendRedFlowerNumData.RedaflowerNum> implements Serializable{

    /**
     * Not static, so code that builds one needs an outer instance, as in outer.new
     * RedaflowerNum().
     */
    public class RedaflowerNum{
        /**
         * Package-private, so classes in this package can read it directly as well as through the
         * getter.
         */
        int surplusNum;

        public int getSurplusNum() {
            return surplusNum;
        }

        public void setSurplusNum(int surplusNum) {
            this.surplusNum = surplusNum;
        }
    }
}
