/*
 * Serializable record of one student's daily-life entry, holding selection state, remark, cookbook
 * and course text, education unit and the text to send as plain fields behind getters and setters.
 * Identity rests on studentId alone: equals compares it and hashCode returns it. A HashSet or
 * HashMap therefore keeps one bean per non-null student id, whatever the other fields hold.
 */
package com.telvorix.lbt.bean.db;

import java.io.Serializable;

public class DB_DayLifeBean implements Serializable {

	/**
	 * Fixed at 1L; if it changes, instances serialized earlier fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private Integer studentId;
	
	private String studentName;
	
	private String selectedType;
	//未选择（Null，绿色），已选择(0,黄色),还有表单之外的内容(1,红色)
	private Integer status;
	//表单之外的内容
	private String remark;
	
	private Integer eduUnitId;
	//食谱 cookbook
	private String cookbook;
	
	/*课程安排*/
	private String course;
	
	private Integer selected;
	
	private String sendContent;

	public Integer getStudentId() {
		return studentId;
	}

	public void setStudentId(Integer studentId) {
		this.studentId = studentId;
	}

	public String getSelectedType() {
		return selectedType;
	}

	public void setSelectedType(String selectedType) {
		this.selectedType = selectedType;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getEduUnitId() {
		return eduUnitId;
	}

	public void setEduUnitId(Integer eduUnitId) {
		this.eduUnitId = eduUnitId;
	}

	public String getCookbook() {
		return cookbook;
	}

	public void setCookbook(String cookbook) {
		this.cookbook = cookbook;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getSendContent() {
		return sendContent;
	}

	public void setSendContent(String sendContent) {
		this.sendContent = sendContent;
	}

	@Override
	public boolean equals(Object o) {
		// A null argument is reported as unequal before the cast below is reached.
		if (null == o) {
			return false;
		}
		DB_DayLifeBean item = (DB_DayLifeBean) o;
		// Compares unboxed int values rather than Integer references, so two distinct Integer
		// objects both holding 1000 still count as equal, which == on the boxes would not
		// guarantee outside the small cached range.
		if(item.getStudentId().intValue() == getStudentId().intValue()){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// Mirrors equals by hashing only studentId, so equal beans share a hash code: id 42 hashes
		// to 42, and a null id gives 0.
		return studentId == null ? 0 : studentId.intValue();
	}

	@Override
	public String toString() {
		// Lists every field; fields still null print as the text null.
		return "DB_DayLifeBean [studentId=" + studentId + ", studentName="
				+ studentName + ", selectedType=" + selectedType + ", status="
				+ status + ", remark=" + remark + ", eduUnitId=" + eduUnitId
				+ ", cookbook=" + cookbook + ", course=" + course
				+ ", selected=" + selected + ", sendContent=" + sendContent
				+ "]";
	}

	
}
