/*
 * Specializes AbstractAndroidResponse with CPhotoBean, declaring only a fixed serialVersionUID.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class CPhotoAndroidData extends AbstractAndroidResponse<CPhotoBean>{

	private static final long serialVersionUID = 1L;
	
}
