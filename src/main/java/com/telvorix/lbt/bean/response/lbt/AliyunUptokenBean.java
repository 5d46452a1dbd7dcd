/*
 * Carries the four strings a video upload needs from the server: an access key, a secret key, an
 * upload auth string and the id of the video to upload against. Each is a nullable String set only
 * by setters or deserialization.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 阿里云视频上传凭证
 */
public class AliyunUptokenBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accessKey;
	private String secretKey;
	private String uploadAuth;
	private String videoId;

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getUploadAuth() {
		return uploadAuth;
	}

	public void setUploadAuth(String uploadAuth) {
		this.uploadAuth = uploadAuth;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
