package com.telvorix.lbt.live.auth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.telvorix.lbt.common.MainApplication;

/**
 * The NetEase IM app key of the live chat room. It is not kept in code: it is read from the
 * manifest's meta-data (KEY_APP_KEY); null when the manifest has none.
 */
public class LiveAuthHelper {

    public static final String KEY_APP_KEY = "com.netease.nim.appKey";

    public static String getAppKey() {
        Context context = MainApplication.getAppContext();
        try {
            // GET_META_DATA is required; without it info.metaData is always null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Bundle.getString also gives null when the value is stored as some other type.
                return info.metaData.getString(KEY_APP_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Also reached when the package lookup fails, so callers must handle null.
        return null;
    }
}
