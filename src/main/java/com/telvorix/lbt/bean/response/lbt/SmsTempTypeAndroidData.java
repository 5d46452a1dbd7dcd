/*
 * Android response wrapper binding its generic element type to SmsTempTypeBean.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class SmsTempTypeAndroidData extends AbstractAndroidResponse<SmsTempTypeBean> {

}
