/*
 * Binds the shared AbstractAndroidResponse wrapper to a nested text and value payload for one live
 * column.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;
import java.io.Serializable;

/**
 * 直播栏目
 */
public class LiveColumnBean extends AbstractAndroidResponse<LiveColumnBean.LiveColumnData> {

	private static final long serialVersionUID = 1L;

	/**
	 * One column entry; text is its display label and value its String id, both null until set.
	 */
	public static class LiveColumnData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String text;
		private String value;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
