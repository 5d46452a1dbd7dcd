/*
 * Binds the shared AbstractAndroidResponse wrapper to a nested payload describing the status, so
 * callers read the status through the wrapper's payload type.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;
import java.io.Serializable;

/**
 * 主播认证状态
 */
public class AnchorStatusBean extends AbstractAndroidResponse<AnchorStatusBean.RtnDataBean> {

	private static final long serialVersionUID = 1L;

	/**
	 * Payload holding the status as a value and text String pair plus an int auth type, all of
	 * which default to null or 0 until set.
	 */
	public static class RtnDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String value;
		private String text;
		private int authType;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public int getAuthType() {
			return authType;
		}

		public void setAuthType(int authType) {
			this.authType = authType;
		}
	}
}
