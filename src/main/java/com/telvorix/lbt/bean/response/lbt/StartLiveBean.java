/*
 * Android response wrapper whose generic type is a plain Integer rather than a bean.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class StartLiveBean extends AbstractAndroidResponse<Integer> {

}
