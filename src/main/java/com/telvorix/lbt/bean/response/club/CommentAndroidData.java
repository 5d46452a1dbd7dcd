package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

import java.io.Serializable;

/**
 * 通用对象
 */
public class CommentAndroidData extends AbstractAndroidResponse<AppData> implements Serializable{

}
