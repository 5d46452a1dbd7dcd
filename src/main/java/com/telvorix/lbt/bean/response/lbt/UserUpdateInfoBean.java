/*
 * Android response wrapper whose generic type is a plain Integer; it adds no members.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class UserUpdateInfoBean extends AbstractAndroidResponse<Integer> {

}
