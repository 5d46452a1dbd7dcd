/*
 * Serializable rule record that ties a rule type and a map of named integer rules to a user and a
 * role, with two more Integer fields, isShow and isTask. Every field is a reference and is null
 * until set.
 */
package com.telvorix.lbt.bean.response;

import java.io.Serializable;
import java.util.Map;

/**
 * 规则
 */
public class RuleBean implements Serializable {

    private Integer ruleType;
    /**
     * Stored by reference, so changes made to the map returned by getRules show up in this bean
     * and in its toString.
     */
    private Map<String, Integer> rules;
    private Integer userId;
    private Integer roleId; // 用户角色
    private Integer isShow;
    private Integer isTask;

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Map<String, Integer> getRules() {
        return rules;
    }

    public void setRules(Map<String, Integer> rules) {
        this.rules = rules;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public Integer getIsShow() {
        return isShow;
    }

    public void setIsShow(Integer isShow) {
        this.isShow = isShow;
    }

    public Integer getIsTask() {
        return isTask;
    }

    public void setIsTask(Integer isTask) {
        this.isTask = isTask;
    }

    /**
     * Prints isShow first, not in declaration order; the map prints through its own toString.
     */
    @Override
    public String toString() {
        return "RuleBean [isShow=" + isShow + ", roleId=" + roleId
                + ", ruleType=" + ruleType + ", rules=" + rules + ", userId="
                + userId + ", isTask=" + isTask + "]";
    }
}
