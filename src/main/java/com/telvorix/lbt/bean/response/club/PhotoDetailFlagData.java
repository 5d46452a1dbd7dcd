/*
 * Binds AbstractAndroidResponse to PhotoDetailFlag items and adds nothing of its own.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class PhotoDetailFlagData extends
		AbstractAndroidResponse<PhotoDetailFlag> {

}
