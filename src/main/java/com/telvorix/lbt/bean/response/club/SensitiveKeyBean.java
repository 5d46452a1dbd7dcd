/*
 * Holds one keyword entry: a numeric id and the keyword text. The id defaults to 0 and the text to
 * null until set, and the accessors do no checks.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

public class SensitiveKeyBean implements Serializable {
	private int keywordsid;
	private String keywordsname;

	public String getKeywordsname() {
		return keywordsname;
	}

	public void setKeywordsname(String keywordsname) {
		this.keywordsname = keywordsname;
	}

	public int getKeywordsid() {
		return keywordsid;
	}

	public void setKeywordsid(int keywordsid) {
		this.keywordsid = keywordsid;
	}
}
