/*
 * Builds a new grey, centred TextView on each call, for an empty list to show in place of its
 * rows, with the message picked by the content kind passed in.
 */
package com.telvorix.lbt.component.xrecycleview.view.empty;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Makes the view an empty list shows (see XRecyclerView.setEmptyView), by kind of content:
 * 1 dynamics, 3 comments, 4 topics, anything else general content.
 */
public class EmptyStateFactory {

    public static View create(Context context, int type) {
        String message;
        // Kind 2, and any kind not listed, falls to the general message; for example, type 2 shows
        // 暂时还没有内容哦.
        switch (type) {
            case 1:
                message = "暂时还没有动态哦";
                break;
            case 3:
                message = "暂时还没有评论哦";
                break;
            case 4:
                message = "暂时还没有话题哦";
                break;
            default:
                message = "暂时还没有内容哦";
                break;
        }
        // 48dp turned into pixels by the screen density (144 px at density 3.0) and used on all
        // four sides.
        int padding = (int) (48 * context.getResources().getDisplayMetrics().density);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        // Full width, and a height of the text plus its padding.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
