package com.telvorix.lbt.component.im;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * IM session state of the app: the account logged in to IM, and the default status bar
 * notification settings for IM messages.
 */
public class ImInitializer {

	/**
	 * Static, so one value per process, kept only in memory.
	 */
	private static String account;

	public static void setAccount(String account) {
		ImInitializer.account = account;
	}

	/** A fresh default notification config; the caller fills in what it needs. */
	public static StatusBarNotificationConfig getNotificationConfig() {
		// A new object on each call, so changes made to one do not carry over to the next.
		return new StatusBarNotificationConfig();
	}
}
