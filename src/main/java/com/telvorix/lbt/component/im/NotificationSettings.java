package com.telvorix.lbt.component.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.telvorix.lbt.common.MainApplication;

/**
 * The user's IM notification settings, kept in the app's preferences: whether IM notifications
 * are on (on until turned off), and the saved status bar notification config (none until saved).
 */
public class NotificationSettings {

	private static final String PREFS = "im_notification";
	private static final String KEY_ENABLED = "enabled";
	private static final String KEY_CONFIG = "status_config";

	private static SharedPreferences prefs() {
		return MainApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isNotificationEnabled() {
		return prefs().getBoolean(KEY_ENABLED, true);
	}

	public static StatusBarNotificationConfig getStatusConfig() {
		// Null when no config has ever been saved.
		String json = prefs().getString(KEY_CONFIG, null);
		if (json == null) {
			return null;
		}
		// Each call returns a new object rebuilt by Gson, so changes to it are not stored until
		// saveStatusConfig is called.
		return new Gson().fromJson(json, StatusBarNotificationConfig.class);
	}

	public static void saveStatusConfig(StatusBarNotificationConfig config) {
		// Replaces the whole stored config. Gson writes a null config as the JSON text null, which
		// reads back as null.
		prefs().edit().putString(KEY_CONFIG, new Gson().toJson(config)).apply();
	}
}
