// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk), written from this app's callers; no vendor code.
package com.netease.nimlib.sdk;

/** Login state of the IM client. */
public enum StatusCode {
    UNLOGIN,
    LOGINED
}
