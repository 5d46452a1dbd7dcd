// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit), written from this app's callers; no vendor code.
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.netease.nim.uikit.business.recent.RecentContactsFragment;

/**
 * Plain chat session screen opened by NimUIKit.startP2PSession/startTeamSession: it shows which
 * session was opened and puts it on the recent-contacts list. No messages are sent or received (no IM server here).
 */
public class SessionActivity extends Activity {
    public static final String EXTRA_TYPE = "session_type";
    public static final String EXTRA_SESSION_ID = "session_id";
    public static final String TYPE_P2P = "p2p";
    public static final String TYPE_TEAM = "team";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        String sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText((TYPE_TEAM.equals(type) ? "群聊" : "单聊") + "\n" + sessionId);
        setContentView(text);
        setTitle(sessionId);
        RecentContactsFragment.record(type, sessionId);
    }
}
