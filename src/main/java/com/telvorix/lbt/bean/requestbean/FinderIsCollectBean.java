/*
 * Request payload that checks one item against one user: discoverid and type select the item, and
 * usersid and usertype select the user. It carries the same four int fields as
 * FinderCollectorCancleBean without collectid, and any field left unset likewise reads as 0.
 */
package com.telvorix.lbt.bean.requestbean;

public class FinderIsCollectBean {
    //当前要查询的发现信息的ID
    private int discoverid;

    //查询发现信息的类型
    private int type;

    //当前操作的用户ID
    private int usersid;

    //当前操作者的用户类型
    private int usertype;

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
