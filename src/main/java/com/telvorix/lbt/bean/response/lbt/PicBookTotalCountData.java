/*
 * Binds the shared AbstractAndroidResponse wrapper to a PicBookType payload and adds no members of
 * its own.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;
import com.telvorix.lbt.bean.response.PicBookType;

/**
 * 照片书合计
 */
public class PicBookTotalCountData extends AbstractAndroidResponse<PicBookType> {

	private static final long serialVersionUID = 1L;
}
