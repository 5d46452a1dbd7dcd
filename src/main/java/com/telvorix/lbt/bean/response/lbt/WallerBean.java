/*
 * Binds the shared AbstractAndroidResponse wrapper to a nested payload that holds one balance
 * value.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;
import java.io.Serializable;

/**
 * 钱包余额
 */
public class WallerBean extends AbstractAndroidResponse<WallerBean.RtnDataBean> {

	private static final long serialVersionUID = 1L;

	/**
	 * Payload with the remaining balance as an int, which reads as 0 when absent.
	 */
	public static class RtnDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private int remainbean;

		public int getRemainbean() {
			return remainbean;
		}

		public void setRemainbean(int remainbean) {
			this.remainbean = remainbean;
		}
	}
}
