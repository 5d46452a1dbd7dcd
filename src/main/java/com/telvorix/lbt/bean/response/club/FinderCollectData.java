/*
 * Specializes AbstractAndroidResponse with plain Integer as type argument, adding no members.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class FinderCollectData extends AbstractAndroidResponse<Integer> {


}
