/*
 * Response whose rtnData holds RMTokenBean items. The Integer constructor unboxes into setRtnCode,
 * so passing null throws NullPointerException.
 */
package com.telvorix.lbt.bean.response;

public class RMTokenData extends AbstractAndroidResponse<RMTokenBean> {

    public RMTokenData() {
    }

    public RMTokenData(Integer rtnCode) {
		setRtnCode(rtnCode);
	}

	@Override
	public String toString() {
		return "RMTokenData [getRtnCode()=" + getRtnCode() + ", getRtnData()=" + getRtnData() + ", getResult()=" + getResult() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
	}

}
