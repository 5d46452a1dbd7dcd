/*
 * Binds AbstractAndroidResponse's type parameter to DiseaseBean and declares nothing further.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class DiseaseData extends AbstractAndroidResponse<DiseaseBean> {

	
}
