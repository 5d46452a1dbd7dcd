/*
 * Request payload for sharing one production: the topic title, text, summary, cover and teacher
 * name, together with the sharer's role, user id, class id and education unit id, and the
 * production id. Every field is a reference type, so each reads as null until set. Unboxing an
 * unset Integer id to int throws a NullPointerException.
 */
package com.telvorix.lbt.bean.requestbean;

public class ShareProductionBean {
    //作品Topic
    private String topicTitle;

    //动态内容
    private String content;

    //作品简介
    private String dnamicInfo;

    //分享者身份（1：学生，4：老师）
    private Integer roleId;

    //分享者ID
    private Integer userID;

    //分享者班级ID
    private Integer schoolId;

    //教育单位ID
    private Integer eduunitID;

    //教师名称
    private String teacherName;

    //封面
    private String cover;

    //作品ID
    private Integer productionID;

    public Integer getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * userID together with roleId identifies the sharer; neither value is checked here, so any
     * pair can be set.
     */
    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDnamicInfo() {
        return dnamicInfo;
    }

    public void setDnamicInfo(String dnamicInfo) {
        this.dnamicInfo = dnamicInfo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public Integer getProductionID() {
        return productionID;
    }

    public void setProductionID(Integer productionID) {
        this.productionID = productionID;
    }

    public Integer getEduunitID() {
        return eduunitID;
    }

    public void setEduunitID(Integer eduunitID) {
        this.eduunitID = eduunitID;
    }
}
