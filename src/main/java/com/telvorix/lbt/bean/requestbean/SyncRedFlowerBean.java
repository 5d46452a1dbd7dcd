/*
 * Request payload naming the current user and, through tasktype, which set of red flowers to
 * fetch; both are ints, so an unset tasktype reads as 0.
 */
package com.telvorix.lbt.bean.requestbean;

public class SyncRedFlowerBean {

    //当前登陆用户的ID
    private int usersid;

    //获取红花   0为自己收到的红花   1为自己送出的红花
    private int tasktype;

    public int getTasktype() {
        return tasktype;
    }

    public void setTasktype(int tasktype) {
        this.tasktype = tasktype;
    }

    public int getUsersid() {
        return usersid;
    }

    public void setUsersid(int usersid) {
        this.usersid = usersid;
    }
}
