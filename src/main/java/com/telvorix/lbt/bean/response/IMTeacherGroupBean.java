/*
 * Serializable holder of three chat-group strings, busId, outId and outMaster, all null until set.
 * LoginTeacher and LoginTeacherAndroidData each hold one as their group field.
 */
package com.telvorix.lbt.bean.response;

import java.io.Serializable;

/**
 * IM教职工对象
 */
public class IMTeacherGroupBean implements Serializable {
    private static final long serialVersionUID = 1L;

    // 环信技术支持
    private String busId;
    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public String getOutId() {
        return outId;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    /**
     * Declared below its accessors; field order has no effect on behaviour.
     */
    private String outId;

    // 环信群主用户名
    private String outMaster;


    public String getOutMaster() {
        return outMaster;
    }

    public void setOutMaster(String outMaster) {
        this.outMaster = outMaster;
    }
}
