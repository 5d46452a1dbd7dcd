/*
 * Serializable record of one shared column: its id and name, when it was shared, and the reward
 * beans earned from it.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

public class WallerProfitBean implements Serializable {
    /**
     * The primitive id and bean count default to 0 and the two strings to null, so an unset entry
     * shows id 0.
     */
    private int liveid;// 栏目id
    private String livename;// 栏目名称
    private String begintime;// 分享时间
    private int consumebeans;//分享所得打赏积分币

    public int getLiveid() {
        return liveid;
    }

    public void setLiveid(int liveid) {
        this.liveid = liveid;
    }

    public String getLivename() {
        return livename;
    }

    public void setLivename(String livename) {
        this.livename = livename;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public int getConsumebeans() {
        return consumebeans;
    }

    public void setConsumebeans(int consumebeans) {
        this.consumebeans = consumebeans;
    }
}
