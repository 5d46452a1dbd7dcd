package com.telvorix.lbt.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具：普通设置存在 "lbt_prefs"，直播观看计费记录存在单独的 "Beidou"
 */
public class PrefsUtils {
    private static final String PREFS_NAME = "lbt_prefs";
    private static final String BEIDOU_NAME = "Beidou";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences beidou(Context context) {
        return context.getSharedPreferences(BEIDOU_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntPref(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putIntPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getStringPref(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putStringPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void clearPrefs(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static int getBeidouInt(Context context, String key) {
        return beidou(context).getInt(key, 0);
    }

    public static void putBeidouInt(Context context, String key, int value) {
        beidou(context).edit().putInt(key, value).apply();
    }

    public static String getBeidouString(Context context, String key) {
        return beidou(context).getString(key, "");
    }

    public static void putBeidouString(Context context, String key, String value) {
        beidou(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        putBeidouInt(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        putBeidouString(context, key, value);
    }

    public static void clearBeidouPrefs(Context context) {
        beidou(context).edit().clear().apply();
    }

    public static void clear(Context context) {
        clearBeidouPrefs(context);
    }
}
