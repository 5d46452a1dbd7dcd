/*
 * Serializable holder for one button permission entry: a numeric id, a code, a display name and an
 * icon, each read and written through plain accessors with no checks.
 */
package com.telvorix.lbt.bean.response;

import java.io.Serializable;

/**
 * 按钮权限
 */
public class ButtonData implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer buttonid;
    private String code;
    private String buttonname;
    private String icon;

    public Integer getButtonid() {
        return buttonid;
    }

    public void setButtonid(Integer buttonid) {
        this.buttonid = buttonid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getButtonname() {
        return buttonname;
    }

    public void setButtonname(String buttonname) {
        this.buttonname = buttonname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Prints all four fields, with unset ones shown as null, e.g. a button with only code "X" set
     * gives buttonid=null, code=X, buttonname=null, icon=null.
     */
    @Override
    public String toString() {
        return "ButtonData [buttonid=" + buttonid + ", code=" + code
                + ", buttonname=" + buttonname + ", icon=" + icon + "]";
    }
}
