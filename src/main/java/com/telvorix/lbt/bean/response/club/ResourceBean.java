/*
 * Holds the two strings returned for an upload, a base URL and an upload token, as plain mutable
 * fields with no validation or expiry handling.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

/**
 * 上传凭证
 */
public class ResourceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String baseUrl;
	private String uploadToken;

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getUploadToken() {
		return uploadToken;
	}

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}
}
