// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk), written from this app's callers; no vendor code.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

/** Account login; obtained through NIMClient.getService(AuthService.class). */
public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);
}
