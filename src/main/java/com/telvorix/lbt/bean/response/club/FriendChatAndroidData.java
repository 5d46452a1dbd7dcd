/*
 * Specializes AbstractAndroidResponse with FriendChatBean and adds two int ids, classId and
 * departId, with plain accessors; both read 0 until set.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * 设置在职员工聊天返回结果集
 */
public class FriendChatAndroidData extends AbstractAndroidResponse<FriendChatBean> {
	
	private static final long serialVersionUID = 1L;
	
	private int classId;
	
	private int departId;

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getDepartId() {
		return departId;
	}

	public void setDepartId(int departId) {
		this.departId = departId;
	}
	
	
}
