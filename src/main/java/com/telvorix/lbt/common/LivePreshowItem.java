/*
 * Supplies rows for a MarqueeView from SysRecommendLivesBean items. onCreateView builds a
 * horizontal row of two TextViews, a black name and a gray time. onBindView fills them by child
 * index, so the child order set in onCreateView must stay the same.
 */
package com.telvorix.lbt.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.lbt.bean.response.lbt.SysRecommendLivesBean;
import com.telvorix.lbt.component.marqueenview.MarqueeAdapter;
import com.telvorix.lbt.component.marqueenview.MarqueeView;
import com.telvorix.lbt.util.StringUtils;

/**
 * 直播预告滚动条的一行：直播名称和开始时间
 */
public class LivePreshowItem extends MarqueeAdapter<LinearLayout, SysRecommendLivesBean> {

    public LivePreshowItem(Context context) {
        super(context);
    }

    @Override
    protected LinearLayout onCreateView(MarqueeView parent) {
        // Built in code rather than inflated, using the context field of MarqueeAdapter.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        TextView nameView = new TextView(context);
        nameView.setSingleLine(true);
        nameView.setTextColor(Color.BLACK);
        // Zero width with weight 1 lets the name take the space left after the time, so a long
        // name is cut off before the time is pushed out of the row.
        layout.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView timeView = new TextView(context);
        timeView.setSingleLine(true);
        timeView.setTextColor(Color.GRAY);
        // Added with default wrap-content params, so it keeps its natural width at the end of the
        // row.
        layout.addView(timeView);
        return layout;
    }

    /**
     * Child 0 is the name and child 1 the time, matching the order added in onCreateView. A begin
     * time that StringUtils.isBlank reports as blank is shown as empty text.
     */
    @Override
    protected void onBindView(LinearLayout view, SysRecommendLivesBean item, int position) {
        ((TextView) view.getChildAt(0)).setText(item.getLivename());
        ((TextView) view.getChildAt(1)).setText(StringUtils.isBlank(item.getBegintime()) ? "" : item.getBegintime());
    }
}
