package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * 班级圈列表返回实体
 */
public class ClassCircleAndroidData extends AbstractAndroidResponse<ClassCircleContentBean>{

}
