/*
 * Binds AbstractAndroidResponse's type parameter to the nested PicBookDetailBean, which wraps one
 * list of PicBookType entries.
 */
package com.telvorix.lbt.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 照片书统计明细
 */
public class PicBookDetailData extends AbstractAndroidResponse<PicBookDetailData.PicBookDetailBean> {

	private static final long serialVersionUID = 1L;

	public static class PicBookDetailBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Declared as ArrayList rather than List, so the setter accepts only that concrete type.
		 */
		private ArrayList<PicBookType> type;

		public ArrayList<PicBookType> getType() {
			return type;
		}

		public void setType(ArrayList<PicBookType> type) {
			this.type = type;
		}
	}
}
