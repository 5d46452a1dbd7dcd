/*
 * Request payload pairing a dynamicid with a usersid; both are primitive ints, so an unset field
 * is sent as 0.
 */
package com.telvorix.lbt.bean.requestbean;

public class ReadDynamicBean {

    private int dynamicid;

    private int usersid;

    public int getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(int dynamicid) {
        this.dynamicid = dynamicid;
    }

    public int getUsersid() {
        return usersid;
    }

    public void setUsersid(int usersid) {
        this.usersid = usersid;
    }
}
