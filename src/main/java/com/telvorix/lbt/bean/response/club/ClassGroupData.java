/*
 * Specializes AbstractAndroidResponse with ClassGroupBean, declares Serializable and pins an
 * explicit serialVersionUID.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

import java.io.Serializable;

public class ClassGroupData extends AbstractAndroidResponse<ClassGroupBean> implements Serializable {

	private static final long serialVersionUID = 3988282406435769938L;

}
