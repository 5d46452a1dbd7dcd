// Stand-in for the JPush SDK (cn.jpush.android.api), written from this app's callers; no vendor code.
package cn.jpush.android.api;

import java.util.Set;

/** Result of JPushInterface.setAliasAndTags: code 0 is success, 6002 a timeout. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
