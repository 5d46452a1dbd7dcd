/*
 * Serializable app version record that holds an old and a new version by number and name, the app
 * type, an update location, update notes, a package size and two force values. All fields are
 * boxed and null until set, and no code here checks them.
 */
package com.telvorix.lbt.bean.response;

import java.io.Serializable;

public class VersionUpdateBean implements Serializable {

    private static final long serialVersionUID = 1L;
    // 旧版本号
    private Integer oldver;
    // 旧版本名字
    private String oldvername;
    // 新版本号
    private Integer newver;
    // 新版本名字
    private String newvername;
    // app类型 0：学生-android 1：教师-android 2：学生-ios 3：教师-ios
    private Integer appFlag;
    // 更新地址
    private String updateurl;
    // 更新信息
    private String updateinfo;
    // 更新包大小
    private Double updatesize;
    // 是否强制 1：强制 0：不强制
    private Integer isforce;
    /**
     * A second force value alongside isforce; nothing in this class reads or combines the two.
     */
    private Integer oldIsForce;

    /**
     * Version numbers are Integers, and this class never compares oldver with newver.
     */
    public Integer getOldver() {
        return oldver;
    }

    public void setOldver(Integer oldver) {
        this.oldver = oldver;
    }

    public String getOldvername() {
        return oldvername;
    }

    public void setOldvername(String oldvername) {
        this.oldvername = oldvername;
    }

    public Integer getNewver() {
        return newver;
    }

    public void setNewver(Integer newver) {
        this.newver = newver;
    }

    public String getNewvername() {
        return newvername;
    }

    public void setNewvername(String newvername) {
        this.newvername = newvername;
    }

    public Integer getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(Integer appFlag) {
        this.appFlag = appFlag;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    public String getUpdateinfo() {
        return updateinfo;
    }

    public void setUpdateinfo(String updateinfo) {
        this.updateinfo = updateinfo;
    }

    /**
     * Double, so an unset size is null rather than 0.0.
     */
    public Double getUpdatesize() {
        return updatesize;
    }

    public void setUpdatesize(Double updatesize) {
        this.updatesize = updatesize;
    }

    public Integer getIsforce() {
        return isforce;
    }

    public void setIsforce(Integer isforce) {
        this.isforce = isforce;
    }

    public Integer getOldIsForce() {
        return oldIsForce;
    }

    public void setOldIsForce(Integer oldIsForce) {
        this.oldIsForce = oldIsForce;
    }

}
