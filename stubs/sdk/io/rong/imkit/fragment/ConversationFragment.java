// Stand-in for the RongCloud IM SDK (io.rong.imkit / io.rong.imlib), written from this app's callers; no vendor code.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Conversation screen part. The conversation comes from a URI
 * rong://<package>/conversation/<type>?targetId=<id>; it is shown as plain text (no messages
 * without an IM server).
 */
public class ConversationFragment extends Fragment {
    private Uri uri;
    private TextView textView;

    public void setUri(Uri uri) {
        this.uri = uri;
        showUri();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        showUri();
        return textView;
    }

    private void showUri() {
        if (textView != null && uri != null) {
            textView.setText(uri.getLastPathSegment() + "\n" + uri.getQueryParameter("targetId"));
        }
    }
}
