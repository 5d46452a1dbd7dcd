// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit), written from this app's callers; no vendor code.
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/** UIKit entry: IM login and opening a chat session (a plain SessionActivity here). */
public class NimUIKit {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void login(LoginInfo info, RequestCallback callback) {
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    public static void startP2PSession(Context context, String account) {
        startSession(context, SessionActivity.TYPE_P2P, account);
    }

    public static void startTeamSession(Context context, String teamId) {
        startSession(context, SessionActivity.TYPE_TEAM, teamId);
    }

    private static void startSession(Context context, String type, String sessionId) {
        Intent intent = new Intent(context, SessionActivity.class);
        intent.putExtra(SessionActivity.EXTRA_TYPE, type);
        intent.putExtra(SessionActivity.EXTRA_SESSION_ID, sessionId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
