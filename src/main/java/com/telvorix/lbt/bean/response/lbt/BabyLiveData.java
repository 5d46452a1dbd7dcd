/*
 * Binds the shared AbstractAndroidResponse wrapper to a nested per-user payload. Each payload item
 * carries a user id, a name, a photo path, a live count and an int order or status code, all plain
 * fields.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;
import java.io.Serializable;

/**
 * 宝宝直播
 */
public class BabyLiveData extends AbstractAndroidResponse<BabyLiveData.BabyLiveBean> {

	private static final long serialVersionUID = 1L;

	/**
	 * One user entry in the response; it is serializable so it can be passed between components.
	 */
	public static class BabyLiveBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private int userId;
		private String name;
		private String photoPath;
		/**
		 * Count of lives for this user, held as an int that defaults to 0.
		 */
		private int liveNum;
		/**
		 * Int code named ord; its meaning is not set by this class.
		 */
		private int ord;

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhotoPath() {
			return photoPath;
		}

		public void setPhotoPath(String photoPath) {
			this.photoPath = photoPath;
		}

		public int getLiveNum() {
			return liveNum;
		}

		public void setLiveNum(int liveNum) {
			this.liveNum = liveNum;
		}

		public int getOrd() {
			return ord;
		}

		public void setOrd(int ord) {
			this.ord = ord;
		}
	}
}
