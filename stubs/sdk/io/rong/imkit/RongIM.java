// Stand-in for the RongCloud IM SDK (io.rong.imkit / io.rong.imlib), written from this app's callers; no vendor code.
package io.rong.imkit;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** IM kit entry. No IM server here: it keeps the user info and provider the app hands it. */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static volatile GroupUserInfoProvider groupUserInfoProvider;

    private final RongIMClient client = new RongIMClient();
    private final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<String, UserInfo>();

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String userId);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores isCacheGroupUserInfo; RongIM caches the provider's answers when it is true.
     */
    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        groupUserInfoProvider = provider;
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }
}
