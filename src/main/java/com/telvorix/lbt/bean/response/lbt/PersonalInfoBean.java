/*
 * Binds AbstractAndroidResponse's type parameter to String and declares no members.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class PersonalInfoBean extends AbstractAndroidResponse<String> {

	
}
