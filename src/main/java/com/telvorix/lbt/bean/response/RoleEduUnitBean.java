/*
 * Serializable description of one school stage for a user: a numeric value, a display name, an
 * open flag, a student count, a boolean flag and three chat-group strings. Equality and hashing
 * depend on value alone, so a set or map of units holds at most one entry per value. LoginTeacher
 * keeps a list of these as its units.
 */
package com.telvorix.lbt.bean.response;

import java.io.Serializable;
import java.util.Objects;

public class RoleEduUnitBean implements Serializable {
    private Integer value; // 1:小学 2：中学 3：大学 4：家庭（指漫画能量的倍数放大）
    private String text; // 学段名称
    private Integer open; // 是否开通智慧作业 1：已开通 0：未开通
    /**
     * Primitive, so false until set. Its accessors are isAllNoOrd and setAllNoOrd, which JavaBeans
     * introspection maps to a property named allNoOrd.
     */
    private boolean isAllNoOrd;
    private Integer stuNum;

    public Integer getStuNum() {
        return stuNum;
    }

    public void setStuNum(Integer stuNum) {
        this.stuNum = stuNum;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getOpen() {
        return open;
    }

    public void setOpen(Integer open) {
        this.open = open;
    }

    public boolean isAllNoOrd() {
        return isAllNoOrd;
    }

    public void setAllNoOrd(boolean allNoOrd) {
        isAllNoOrd = allNoOrd;
    }

    /**
     * 环信技术支持群的群id
     */
    private String busId;

    /**
     * 学习空间群id
     */
    private String outId;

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

    public String getOutMaster() {
        return outMaster;
    }

    public void setOutMaster(String outMaster) {
        this.outMaster = outMaster;
    }

    /**
     * 群主id
     */
    private String outMaster;

    /**
     * Units with the same value are equal whatever their other fields; two null values also match.
     * Falls back to identity. hashCode is based on value, so equal units hash alike in hash-based
     * collections.
     */
    @Override
    public boolean equals(Object o) {
        if(o!=null&&o instanceof RoleEduUnitBean){
            // Compares value only, e.g. two units with value 2 but different text and open fields
            // are equal.
            if(Objects.equals(((RoleEduUnitBean) o).getValue(), value)){
                return true;
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    /**
     * Omits stuNum and the three chat-group fields.
     */
    @Override
    public String toString() {
        return "RoleEduUnitBean [value=" + value + ", text=" + text + ", open="
                + open + ", isAllNoOrd=" + isAllNoOrd + "]";
    }
}
