/*
 * Android response wrapper binding its generic element type to VoteBean.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class VoterAndroidData extends AbstractAndroidResponse<VoteBean> {

	

}
