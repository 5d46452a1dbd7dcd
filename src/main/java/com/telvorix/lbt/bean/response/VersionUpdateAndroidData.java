/*
 * Response whose rtnData is a list of VersionUpdateBean; it adds no fields.
 */
package com.telvorix.lbt.bean.response;

public class VersionUpdateAndroidData extends AbstractAndroidResponse<VersionUpdateBean> {

    private static final long serialVersionUID = 1L;

}
