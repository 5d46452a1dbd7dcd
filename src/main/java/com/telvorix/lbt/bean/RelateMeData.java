/*
 * Concrete response type that fixes the shared base's element type to RelatedMeBean.
 */
package com.telvorix.lbt.bean;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

/**
 * 与我相关列表
 */
public class RelateMeData extends AbstractAndroidResponse<RelatedMeBean> {

	private static final long serialVersionUID = 1L;
}
