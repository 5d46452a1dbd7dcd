package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

import java.io.Serializable;

/**
 * 班级圈评论返回实体
 */
public class ClassCircleCommentAndroidData extends AbstractAndroidResponse<ClassCircleCommentContentBean> implements Serializable{
}
