/*
 * Request payload for one comment on a dynamic: the comment text, level, images and code, where it
 * attaches in the thread, and copies of the dynamic's publisher, text and cover, plus the student
 * ids of the author and receiver and a nickname. Primitive int fields read as 0 when unset, while
 * Integer, String and array fields read as null, so a receiver checks the two kinds differently.
 * Several fields are declared beside their accessors rather than at the top, so the full field set
 * is spread through the class.
 */
package com.telvorix.lbt.bean.requestbean;

//发送评论Bean
public class SendCommentForDynamicBean {

    //要发的评论的 对象的ID ，这里代表动态ID
    private int dynamicid;

    //被评的人的ID (level为1时 receiverid字段代表  普通评论被评者的ID )
    private int publisherid;

    //要发送的评论的内容
    private String content;

    //评论类型   level为1时： 普通评论    level为2时：子评论  -1 不用设定
    private int level;

    //留言ID(level为2时 receiverid为被评论人ID
    private int receiverid;

    //当 level 代表普通评论的时候，则upCommentID的值为  -1
    private int upCommentID;

    /**
     * An int, unlike the Integer ids further down, so it reads as 0 when not provided.
     */
    private int eduunitid;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    //班级学校 ID
    private int schoolId;

    public int getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(int dynamicid) {
        this.dynamicid = dynamicid;
    }

    public int getPublisherid() {
        return publisherid;
    }

    public void setPublisherid(int publisherid) {
        this.publisherid = publisherid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(int receiverid) {
        this.receiverid = receiverid;
    }

    /**
     * An unset level or upCommentID reads as 0, not the -1 that the field comments use as a
     * marker.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getEduunitid() {
        return eduunitid;
    }

    public void setEduunitid(int eduunitid) {
        this.eduunitid = eduunitid;
    }

    public int getUpCommentID() {
        return upCommentID;
    }

    public void setUpCommentID(int upCommentID) {
        this.upCommentID = upCommentID;
    }

    /**
     * Returns the array reference held by the field, not a copy, so element changes made by a
     * caller are visible through this bean.
     */
    public String[] getPics() {
        return pics;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }

    //上传图片 路径集合
    private String[] pics;

    public String getCommentCode() {
        return commentCode;
    }

    public void setCommentCode(String commentCode) {
        this.commentCode = commentCode;
    }

    //留言编号
    private String commentCode;

    /**
     * Integer rather than int, so an absent dynamic publisher reads as null instead of 0.
     */
    public Integer getDynPublisherid() {
        return dynPublisherid;
    }

    public void setDynPublisherid(Integer dynPublisherid) {
        this.dynPublisherid = dynPublisherid;
    }

    //动态发布人ID
    private Integer dynPublisherid;

    //动态留言模块Content
    private String dynContent;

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

    //动态留言模块的cover
    private String dynCover;


    //公开留言人学生ID，以及被评论留言的学生ID
    public Integer getPublicStudentId() {
        return publicStudentId;
    }

    public void setPublicStudentId(Integer publicStudentId) {
        this.publicStudentId = publicStudentId;
    }

    public Integer getReceiverStudentId() {
        return receiverStudentId;
    }

    public void setReceiverStudentId(Integer receiverStudentId) {
        this.receiverStudentId = receiverStudentId;
    }

    /**
     * Both are boxed, so each reads as null until set, unlike the int ids declared above.
     */
    private Integer publicStudentId;
    private Integer receiverStudentId;


    //当前用户的名字
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    private String nickName;
}
