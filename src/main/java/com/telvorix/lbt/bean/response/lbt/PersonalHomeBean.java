/*
 * Binds the shared AbstractAndroidResponse wrapper to a nested profile payload. The payload holds
 * a name, a photo path and a num value as text, plus three int codes for user type, authentication
 * and follow state.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;
import java.io.Serializable;

/**
 * 个人主页
 */
public class PersonalHomeBean extends AbstractAndroidResponse<PersonalHomeBean.RtnDataBean> {

	private static final long serialVersionUID = 1L;

	/**
	 * Profile payload; the three int codes default to 0 when absent.
	 */
	public static class RtnDataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private String photoPath;
		/**
		 * Kept as a String, so it is displayed as given and not treated as a number.
		 */
		private String num;
		private int userType;
		/**
		 * Authentication state as an int code rather than a boolean; its values are not defined
		 * here.
		 */
		private int isAuthentication;
		/**
		 * Follow state as an int code; compare it against the agreed codes, not as true or false.
		 */
		private int isFollow;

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

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public int getUserType() {
			return userType;
		}

		public void setUserType(int userType) {
			this.userType = userType;
		}

		public int getIsAuthentication() {
			return isAuthentication;
		}

		public void setIsAuthentication(int isAuthentication) {
			this.isAuthentication = isAuthentication;
		}

		public int getIsFollow() {
			return isFollow;
		}

		public void setIsFollow(int isFollow) {
			this.isFollow = isFollow;
		}
	}
}
