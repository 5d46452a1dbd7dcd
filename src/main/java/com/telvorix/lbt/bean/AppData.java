/*
 * Fixes the shared response base's type parameter to Integer, so callers get a concrete,
 * non-generic response class.
 */
package com.telvorix.lbt.bean;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * 通用返回: rtnData 为整数列表 (如小红花数、余额、id)
 */
public class AppData extends AbstractAndroidResponse<Integer> {

	private static final long serialVersionUID = 1L;
}
