// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit), written from this app's callers; no vendor code.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's customised recent-contacts list. Without an IM server there are no recent sessions,
 * so it shows an empty-list text. CheckGroupClose is the app's hook, asked before a team session
 * is opened from the list.
 */
public class RecentContactsFragment extends Fragment {

    public interface CheckGroupClose {
        void checkGroupIsClose(String groupId);
    }

    private CheckGroupClose checkGroupClose;

    public RecentContactsFragment() {
    }

    public void setCheckGroupClose(CheckGroupClose checkGroupClose) {
        this.checkGroupClose = checkGroupClose;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView empty = new TextView(getActivity());
        empty.setGravity(Gravity.CENTER);
        empty.setText("暂无最近会话");
        return empty;
    }
}
