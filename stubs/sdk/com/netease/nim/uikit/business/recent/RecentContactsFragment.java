// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit), written from this app's callers; no vendor code.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.SessionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's customised recent-contacts list. Without an IM server no messages come in, so the
 * recent sessions are the ones opened on this device (the session screen records each), newest first, or an
 * empty-list text. Tapping a team session asks the app's CheckGroupClose hook, which opens it once
 * the group is found open; a one-to-one session opens directly.
 */
public class RecentContactsFragment extends Fragment {

    public interface CheckGroupClose {
        void checkGroupIsClose(String groupId);
    }

    /** Recent sessions as {type, sessionId}, newest first. */
    private static final List<String[]> RECENT = new ArrayList<>();
    private static final List<RecentContactsFragment> SHOWN = new ArrayList<>();

    private CheckGroupClose checkGroupClose;
    private ArrayAdapter<String[]> adapter;

    public RecentContactsFragment() {
    }

    public void setCheckGroupClose(CheckGroupClose checkGroupClose) {
        this.checkGroupClose = checkGroupClose;
    }

    /** Called by the session screen when it opens: the session moves to the top of the list. */
    public static void record(String type, String sessionId) {
        for (int i = RECENT.size() - 1; i >= 0; i--) {
            if (RECENT.get(i)[1].equals(sessionId)) RECENT.remove(i);
        }
        // The list lives in memory only and is empty again after the process restarts, whereas the
        // SDK keeps recent contacts in its local database.
        RECENT.add(0, new String[] {type, sessionId});
        for (RecentContactsFragment f : SHOWN) {
            if (f.adapter != null) f.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        ListView list = new ListView(getActivity());
        TextView empty = new TextView(getActivity());
        empty.setGravity(Gravity.CENTER);
        empty.setText("暂无最近会话");
        frame.addView(list);
        frame.addView(empty);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<String[]>(getActivity(), android.R.layout.simple_list_item_1, RECENT) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                String[] session = getItem(position);
                row.setText((SessionActivity.TYPE_TEAM.equals(session[0]) ? "群聊 " : "单聊 ") + session[1]);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] session = RECENT.get(position);
                if (!SessionActivity.TYPE_TEAM.equals(session[0])) {
                    NimUIKit.startP2PSession(getActivity(), session[1]);
                } else if (checkGroupClose != null) {
                    checkGroupClose.checkGroupIsClose(session[1]);
                } else {
                    NimUIKit.startTeamSession(getActivity(), session[1]);
                }
            }
        });
        SHOWN.add(this);
        return frame;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SHOWN.remove(this);
        adapter = null;
    }
}
