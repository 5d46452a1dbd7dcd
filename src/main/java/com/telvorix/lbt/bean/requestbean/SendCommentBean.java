/*
 * Request payload for posting one comment on an item selected by discoverid and type, written by
 * usersid. The level value decides whether receiverid matters. Every numeric field is an int, so a
 * receiverid left unset for a level 0 or 1 comment still goes out as 0.
 */
package com.telvorix.lbt.bean.requestbean;

public class SendCommentBean {

	//发布人ID
    private int usersid;
    //发现信息ID
    private int discoverid;
    //发现信息的内容发布类型
    private int type;
    //评论的级别(0：主评，1.追评，2：子评)
    private int level;
    //评论的内容
    private String content;
    //被评论人ID(level为2时必填）
    private int receiverid;

    /**
     * content is the only reference field here, so it is the only one that can be null.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(int receiverid) {
        this.receiverid = receiverid;
    }
}
