/*
 * Binds the shared AbstractAndroidResponse wrapper to a MyRedFlowerContentBean payload and adds no
 * members of its own.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * 我的小红花
 */
public class MyRedFlowerAndroidData extends AbstractAndroidResponse<MyRedFlowerContentBean> {

	private static final long serialVersionUID = 1L;
}
