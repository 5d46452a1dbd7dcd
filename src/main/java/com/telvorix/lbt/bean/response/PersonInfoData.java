/*
 * Response carrying PersonInfoBean entries, with a constructor that presets the return code and a
 * helper that appends entries one at a time.
 */
package com.telvorix.lbt.bean.response;

import java.util.ArrayList;

public class PersonInfoData extends AbstractAndroidResponse<PersonInfoBean> {

	public PersonInfoData() {

	}

	public PersonInfoData(Integer rtnCode) {
		setRtnCode(rtnCode);
	}

	/**
	 * Ignores null and creates the list on the first add, so a response that never receives an
	 * entry keeps rtnData null, not an empty list.
	 */
	public void addResult(PersonInfoBean data) {

		if (data != null) {
			if (this.getRtnData() == null) {
				this.setRtnData(new ArrayList<>());
			}
			this.getRtnData().add(data);
		}
	}

	@Override
	public String toString() {
		return "PersonInfoData [getRtnCode()=" + getRtnCode() + ", getRtnData()=" + getRtnData() + ", getResult()="
				+ getResult() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
}
