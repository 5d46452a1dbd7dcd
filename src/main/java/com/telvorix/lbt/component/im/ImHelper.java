/*
 * Saves and reads the IM account and token in a private preferences file. Saves use apply, so the
 * disk write happens in the background while reads see the new value at once. Both getters return
 * null until a value is saved.
 */
package com.telvorix.lbt.component.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvorix.lbt.common.MainApplication;

/**
 * Keeps the IM account and token of the logged-in user in the app's preferences.
 */
public class ImHelper {

	private static final String PREFS = "im_account";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_TOKEN = "token";

	/**
	 * Looked up on each call through the application context, so callers need no Context of their
	 * own.
	 */
	private static SharedPreferences prefs() {
		return MainApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveUserAccount(String account) {
		prefs().edit().putString(KEY_ACCOUNT, account).apply();
	}

	public static void saveUserToken(String token) {
		prefs().edit().putString(KEY_TOKEN, token).apply();
	}

	public static String getUserAccount() {
		return prefs().getString(KEY_ACCOUNT, null);
	}

	public static String getUserToken() {
		return prefs().getString(KEY_TOKEN, null);
	}
}
