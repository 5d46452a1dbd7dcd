/*
 * Builds the end-of-live summary in code as a white vertical column: a title, the viewer count
 * when the room's info panel is found, the duration, then the spend for an audience member or the
 * earnings for an anchor, and a back button. Values come from the arguments bundle as ready-made
 * strings. The listener comes from the constructor or, failing that, from a host activity that
 * implements LiveRoomListener.
 */
package com.telvorix.lbt.live.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.bean.response.lbt.LiveDetailsData;
import com.telvorix.lbt.live.activity.listener.LiveRoomListener;

/**
 * 直播结束：观看人数，时长，观众的花费或主播的收益（arguments: audience, time, pay / gain）。
 * Its button closes the room through the listener.
 */
public class LiveEndDialogFragment extends DialogFragment {

    /**
     * Stays null when the fragment is created through the empty constructor; onCreateView then
     * falls back to the host activity.
     */
    private LiveRoomListener listener;

    public LiveEndDialogFragment() {
    }

    public LiveEndDialogFragment(LiveRoomListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context context = getActivity();
        // A listener passed to the constructor takes precedence over the host activity.
        if (listener == null && context instanceof LiveRoomListener) {
            listener = (LiveRoomListener) context;
        }
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        addText(root, "直播已结束", 18);
        // viewers as the room's info panel counts them
        Fragment info = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.layout_room_info);
        if (info instanceof LiveRoomInfoFragment) {
            LiveDetailsData.LiveDetailsBean details = ((LiveRoomInfoFragment) info).getLiveDetails();
            // Adds getViews and getSetingViews; for example, 120 and 30 show 观看人数: 150.
            addText(root, "观看人数: " + (details.getViews() + details.getSetingViews()), 14);
        }
        addText(root, "时长: " + args.getString("time"), 14);
        // A missing audience flag reads as false, so the earnings line is shown; a missing string
        // shows as the text null.
        if (args.getBoolean("audience")) {
            addText(root, "花费: " + args.getString("pay") + " 贝豆", 14);
        } else {
            addText(root, "收益: " + args.getString("gain") + " 贝豆", 14);
        }

        Button backButton = new Button(context);
        backButton.setText("返回");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the room is closed; the listener has to be
                // set by this point.
                dismiss();
                listener.finishWithResult();
            }
        });
        root.addView(backButton);
        return root;
    }

    /**
     * setTextSize takes sizeSp in sp units, and the 8-pixel bottom padding spaces the lines apart.
     */
    private void addText(LinearLayout root, String text, int sizeSp) {
        TextView textView = new TextView(root.getContext());
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(Color.DKGRAY);
        textView.setPadding(0, 0, 0, 8);
        root.addView(textView);
    }
}
