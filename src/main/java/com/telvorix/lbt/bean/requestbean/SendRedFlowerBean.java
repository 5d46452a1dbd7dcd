/*
 * Request payload linking a dynamic (dynamicid, with its dynContent and dynCover) to the current
 * user (usersid, usertype), a receiverid and an optional studentId. The int fields default to 0,
 * while studentId and the two strings default to null. Of the ids, only studentId can therefore
 * show that no value was given.
 */
package com.telvorix.lbt.bean.requestbean;

public class SendRedFlowerBean {

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    /**
     * The explicit null only matches the default for an Integer field and has no further effect.
     */
    private Integer studentId = null;

    public String getDynContent() {
        return dynContent;
    }

    public void setDynContent(String dynContent) {
        this.dynContent = dynContent;
    }

    public String getDynCover() {
        return dynCover;
    }

    public void setDynCover(String dynCover) {
        this.dynCover = dynCover;
    }

    private String dynContent;

    private String dynCover;

    public int getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(int dynamicid) {
        this.dynamicid = dynamicid;
    }

    //动态ID
    private int dynamicid;

    //当前用户的用户ID
    private int usersid;

    //当前登陆用户的角色ID
    private int usertype;


    public int getUsersid() {
        return usersid;
    }

    public void setUsersid(int usersid) {
        this.usersid = usersid;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public int getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(int receiverid) {
        this.receiverid = receiverid;
    }

    private int receiverid;
}
