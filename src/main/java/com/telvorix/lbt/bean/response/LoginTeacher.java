/*
 * Serializable profile of a logged-in staff member: identity, school, department, role and contact
 * fields, plus lists of modules, roles, education units and attached user ids, a chat group and a
 * login token. All fields are plain get/set properties with no validation, so any may be null
 * except the primitive bean count, which starts at 0. equals and hashCode define identity by
 * iTeacherId alone, so hash-based collections and list lookups treat two objects with the same id
 * as one teacher. LoginTeacherAndroidData carries instances of it as its list payload.
 */
package com.telvorix.lbt.bean.response;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 教职工对象
 */
public class LoginTeacher implements Serializable {

    /**
     * An explicit version id, so Java serialization does not compute one from the class shape; it
     * is also exposed through the static getSerialversionuid.
     */
    private static final long serialVersionUID = 1L;

    // 唯一标识
    private Integer iTeacherId;
    // 教师姓名
    private String vTeacherName;
    // 学校id
    private Integer iSchoolId;
    // 学校名称
    private String vSchoolName;
    // 角色id
    private Integer roleId;
    // 角色名称
    private String roleName;
    // 部门id
    private Integer iDepartId;
    // 部门名称
    private String vDepartName;
    // 头像
    private String headLogo;
    // 0女 非0男
    private Integer sex;
    // 手机号码
    private String phone;
    private String vSchoolLogo;
    /**
     * 大屏展示能量皇冠(荣誉)
     */
    private int bean;
    /**
     * Boxed, so it stays null until set, unlike the primitive bean field just above.
     */
    private Integer loginFlowerNum;

    /**
     * 开通的业务 单独的key定义
     */
    private Map<String, Integer> openBusMap;
    /**
     * The setters store the given list references as they are, so each getter returns the last
     * list set, and each is null until then.
     */
    private List<RoleModuleBean> modules;
    private String nickName;
    private List<UserRoleBean> roles;
    private List<RoleEduUnitBean> units;
    private List<Integer> attUserIds;
    /**
     * The same chat-group type that LoginTeacherAndroidData also carries at the response level.
     */
    private IMTeacherGroupBean group;

    private String token; // 登录获取

    public IMTeacherGroupBean getGroup() {
        return group;
    }

    public void setGroup(IMTeacherGroupBean group) {
        this.group = group;
    }

    /**
     * Returns 0 when never set, because bean is a primitive int.
     */
    public int getBean() {
        return bean;
    }

    public void setBean(int bean) {
        this.bean = bean;
    }

    public List<Integer> getAttUserIds() {
        return attUserIds;
    }

    public void setAttUserIds(List<Integer> attUserIds) {
        this.attUserIds = attUserIds;
    }

    public List<RoleEduUnitBean> getUnits() {
        return units;
    }

    public void setUnits(List<RoleEduUnitBean> units) {
        this.units = units;
    }

    /**
     * Static accessor for the constant version id; it returns 1 and reads no instance state.
     */
    public static long getSerialversionuid() {
		return serialVersionUID;
	}

    public String getvSchoolLogo() {
		return vSchoolLogo;
	}

	public void setvSchoolLogo(String vSchoolLogo) {
		this.vSchoolLogo = vSchoolLogo;
	}

	public List<RoleModuleBean> getModules() {
		return modules;
	}

	public void setModules(List<RoleModuleBean> modules) {
		this.modules = modules;
	}

	public Integer getiTeacherId() {
        return iTeacherId;
    }

    public void setiTeacherId(Integer iTeacherId) {
        this.iTeacherId = iTeacherId;
    }

    public String getvTeacherName() {
        return vTeacherName;
    }

    public void setvTeacherName(String vTeacherName) {
        this.vTeacherName = vTeacherName;
    }

    public Integer getiSchoolId() {
        return iSchoolId;
    }

    public void setiSchoolId(Integer iSchoolId) {
        this.iSchoolId = iSchoolId;
    }

    public String getvSchoolName() {
        return vSchoolName;
    }

    public void setvSchoolName(String vSchoolName) {
        this.vSchoolName = vSchoolName;
    }

    public Integer getiDepartId() {
        return iDepartId;
    }

    public void setiDepartId(Integer iDepartId) {
        this.iDepartId = iDepartId;
    }

    public String getvDepartName() {
        return vDepartName;
    }

    public void setvDepartName(String vDepartName) {
        this.vDepartName = vDepartName;
    }

    public String getHeadLogo() {
        return headLogo;
    }

    public void setHeadLogo(String headLogo) {
        this.headLogo = headLogo;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    /**
     * Prints most fields but leaves out bean, nickName, attUserIds, group and groupId. Nested
     * lists and the map print through their own toString, so RoleEduUnitBean entries show only
     * value, text, open and isAllNoOrd.
     */
    @Override
    public String toString() {
        return "LoginTeacher{" +
                "iTeacherId=" + iTeacherId +
                ", vTeacherName='" + vTeacherName + '\'' +
                ", iSchoolId=" + iSchoolId +
                ", vSchoolName='" + vSchoolName + '\'' +
                ", roleId=" + roleId +
                ", roleName='" + roleName + '\'' +
                ", iDepartId=" + iDepartId +
                ", headLogo='" + headLogo + '\'' +
                ", sex=" + sex +
                ", phone='" + phone + '\'' +
                ", vDepartName='" + vDepartName + '\'' +
                ", vSchoolLogo='" + vSchoolLogo + '\'' +
                ", loginFlowerNum=" + loginFlowerNum +
                ", openBusMap=" + openBusMap +
                ", modules=" + modules +
                ", units=" + units +
                ", token='" + token + '\'' +
                ", roles=" + roles +
                '}';
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    /**
     * Declared after the accessors that use it; it has no part in toString, equals or hashCode.
     */
    private Integer groupId;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Integer getLoginFlowerNum() {
        return loginFlowerNum;
    }

    public void setLoginFlowerNum(Integer loginFlowerNum) {
        this.loginFlowerNum = loginFlowerNum;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Map<String, Integer> getOpenBusMap() {
        return openBusMap;
    }

    public void setOpenBusMap(Map<String, Integer> openBusMap) {
        this.openBusMap = openBusMap;
    }
    public List<UserRoleBean> getRoles() {
        return roles;
    }

    public void setRoles(List<UserRoleBean> roles) {
        this.roles = roles;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Two teachers with the same non-null iTeacherId are equal even if other fields differ.
     * Id-less teachers are equal only to themselves. Otherwise falls back to identity. hashCode
     * is based on iTeacherId, so equal objects hash alike in hash sets and maps; list contains
     * and remove do use this method.
     */
    @Override
    public boolean equals(Object o) {
        // Only another LoginTeacher can match by id; null or any other type goes to Object.equals,
        // which compares identity and so returns false.
        if(o!=null&&o instanceof LoginTeacher){
            // Requires this id to be non-null before comparing, e.g. ids 7 and 7 match even with
            // different names, while two teachers with null ids skip this branch.
            if(getiTeacherId() != null && Objects.equals(((LoginTeacher)o).getiTeacherId(), getiTeacherId())){
                return true;
            }

        }
        // Reached when the types differ, the ids differ or this id is null; identity then means
        // only the same instance is equal.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, so all id-less teachers share one hash while
        // still comparing unequal.
        return Objects.hashCode(iTeacherId);
    }
}
