/*
 * Specializes AbstractAndroidResponse with CPhotoBean and declares Serializable, adding no
 * members.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

import java.io.Serializable;

public class ClassCircleItemMorePicData extends AbstractAndroidResponse<CPhotoBean> implements Serializable{
}
