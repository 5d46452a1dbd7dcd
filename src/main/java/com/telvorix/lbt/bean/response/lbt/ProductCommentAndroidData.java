/*
 * Android response wrapper binding its generic element type to ProductCommentBean.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class ProductCommentAndroidData extends AbstractAndroidResponse<ProductCommentBean> {

}
