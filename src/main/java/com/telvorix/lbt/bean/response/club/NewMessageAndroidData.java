/*
 * Binds AbstractAndroidResponse to NewMessageContentBean items and declares the wrapper
 * Serializable, with no added fields.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

import java.io.Serializable;

public class NewMessageAndroidData extends
		AbstractAndroidResponse<NewMessageContentBean> implements Serializable {

}
