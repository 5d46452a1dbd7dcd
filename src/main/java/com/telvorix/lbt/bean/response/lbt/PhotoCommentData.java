/*
 * Android response wrapper that binds its generic element type to PhotoCommentBean.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class PhotoCommentData extends AbstractAndroidResponse<PhotoCommentBean> {

	private static final long serialVersionUID = 1L;
	
}
