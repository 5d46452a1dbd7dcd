// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), written from this app's callers; no vendor code.
// The served jars (com.umeng.sdk:analytics:7.5.3 + common:1.5.3) fail bytecode verification on a
// standard JVM (VerifyError in com.umeng.commonsdk.UMConfigure), so they cannot run under Robolectric.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Page and session statistics: nothing is sent; calls are only logged. */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String pageName) {
        Log.v(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.v(TAG, "onPageEnd " + pageName);
    }

    public static void onResume(Context context) {
        Log.v(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.v(TAG, "onPause " + context);
    }
}
