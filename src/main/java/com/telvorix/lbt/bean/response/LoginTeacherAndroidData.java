/*
 * Login response for staff. It inherits rtnCode, result, total and a list of LoginTeacher as
 * rtnData, and adds a session id, a token, a story path, attached user ids and a chat group at the
 * response level, each a plain property that is null until set.
 */
package com.telvorix.lbt.bean.response;

import java.util.List;

/**
 * 教职工登录响应对象
 */
public class LoginTeacherAndroidData extends AbstractAndroidResponse<LoginTeacher> {
    private static final long serialVersionUID = 1L;

    // IM群对象
    private IMTeacherGroupBean group;
    /**
     * Separate from the token field below; the class stores both strings and ties neither to the
     * other.
     */
    private String sessionid;
    private String token; // 登录获取
    private String vStoryPath;
    public String getvStoryPath() {
        return vStoryPath;
    }

    public void setvStoryPath(String vStoryPath) {
        this.vStoryPath = vStoryPath;
    }

    private List<Integer> attUserIds;

    public IMTeacherGroupBean getGroup() {
        return group;
    }

    public void setGroup(IMTeacherGroupBean group) {
        this.group = group;
    }

    public List<Integer> getAttUserIds() {
        return attUserIds;
    }

    public void setAttUserIds(List<Integer> attUserIds) {
        this.attUserIds = attUserIds;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
