/*
 * Binds the shared AbstractAndroidResponse wrapper to a nested entry for a class that can be
 * selected, holding a label, an id and a selection flag.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;
import java.io.Serializable;

/**
 * 直播可选班级
 */
public class LiveSelectedClassBean extends AbstractAndroidResponse<LiveSelectedClassBean.RtnDataBean> {

	private static final long serialVersionUID = 1L;

	public static class RtnDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String text;
		private String value;
		private boolean isSelect;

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

		/**
		 * The flag is read through getIsSelect and written through setIsSelect, so bean-style
		 * tools see a property named isSelect; it defaults to false.
		 */
		public boolean getIsSelect() {
			return isSelect;
		}

		public void setIsSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}
	}
}
