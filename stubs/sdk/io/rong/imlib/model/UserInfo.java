// Stand-in for the RongCloud IM SDK (io.rong.imkit / io.rong.imlib), written from this app's callers; no vendor code.
package io.rong.imlib.model;

import android.net.Uri;

/** A user's id, name and portrait, as cached by RongIM.refreshUserInfoCache. */
public class UserInfo {
    private final String userId;
    private final String name;
    private final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }
}
