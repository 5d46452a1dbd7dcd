// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk), written from this app's callers; no vendor code.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Entry point of the IM client. No IM server is reached: a login succeeds, its callback gets the
 * LoginInfo on the main looper, and the client counts as logged in from then on.
 */
public class NIMClient {
    private static volatile StatusCode status = StatusCode.UNLOGIN;
    private static volatile boolean notificationEnabled = true;
    private static volatile StatusBarNotificationConfig notificationConfig;

    private static final AuthService AUTH_SERVICE = new AuthService() {
        @Override
        public AbortableFuture<LoginInfo> login(final LoginInfo info) {
            status = StatusCode.LOGINED;
            return new AbortableFuture<LoginInfo>() {
                @Override
                public void setCallback(final RequestCallback<LoginInfo> callback) {
                    if (callback == null) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(info);
                        }
                    });
                }
            };
        }
    };

    public static StatusCode getStatus() {
        return status;
    }

    /** Returns the service for the given interface; only AuthService is offered. */
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return clazz.cast(AUTH_SERVICE);
        }
        // The SDK offers every service interface. In this stub, any interface other than
        // AuthService throws.
        throw new IllegalArgumentException("no stand-in for " + clazz.getName());
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }
}
