// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk), written from this app's callers; no vendor code.
package com.netease.nimlib.sdk;

/** Status bar notification settings for IM messages. */
public class StatusBarNotificationConfig {
    /** Sound URI of the message notification. */
    public String notificationSound;
}
