// Stand-in for the RongCloud IM SDK (io.rong.imkit / io.rong.imlib), written from this app's callers; no vendor code.
package io.rong.imkit.model;

/** A member's name within a group, as the app's GroupUserInfoProvider answers it. */
public class GroupUserInfo {
    private final String userId;
    private final String nickname;

    public GroupUserInfo(String userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }
}
