/*
 * Request payload naming who acts (usersid with usertype) and which item is targeted (discoverid
 * with type), plus collectid for the collection entry to remove. All fields are primitive ints, so
 * a field left unset reaches the receiver as 0 rather than null. The receiver then cannot tell an
 * omitted field from an explicit 0.
 */
package com.telvorix.lbt.bean.requestbean;

public class FinderCollectorCancleBean {

    //当前登录者的ID
    private int usersid;

    //usersid的用户类型（1：学生，4：老师）
    private int usertype;

    //发现信息ID
    private int discoverid;

    //发现信息的类型
    private int type;

    public int getCollectid() {
        return collectid;
    }

    public void setCollectid(int collectid) {
        this.collectid = collectid;
    }

    //移除的收藏的ID
    private int collectid;


    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public int getDiscoverid() {
        return discoverid;
    }

    public void setDiscoverid(int discoverid) {
        this.discoverid = discoverid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUsersid() {
        return usersid;
    }

    public void setUsersid(int usersid) {
        this.usersid = usersid;
    }

}
