// Stand-in for the NetEase live-streaming push SDK (com.netease.LSMediaCapture), written from this app's callers; no vendor code.
package com.netease.LSMediaCapture;

/** Log settings of the capture SDK. */
public class lsLogUtil {
    public enum LogLevel {
        INFO
    }
}
