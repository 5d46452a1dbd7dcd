/*
 * Writes debug-level log lines for the live module; String.valueOf turns a null message into the
 * text "null".
 */
package com.telvorix.lbt.live.common.log;

import android.util.Log;

/**
 * 直播模块日志
 */
public class LiveLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
