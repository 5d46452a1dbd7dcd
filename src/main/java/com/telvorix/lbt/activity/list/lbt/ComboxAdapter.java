/*
 * Binds ComboxData options into RecyclerView rows, showing each option's display value and marking
 * its selection icon from the item's check state; the base adapter supplies the layout and calls
 * convert for each visible row.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;

import com.telvorix.lbt.R;
import com.telvorix.lbt.bean.ComboxData;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.List;

public class ComboxAdapter extends BaseRecyclerAdapter<ComboxData> {

    public ComboxAdapter(Context context, int layoutId, List<ComboxData> items) {
        super(context, layoutId, items);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ComboxData comboxData,
            int position) {
        holder.setText(R.id.condition_name, comboxData.getV_display_value());
        // Both branches set the flag so a recycled row never keeps the selected state of the item
        // it showed before.
        if (comboxData.isCheckState()) {
            holder.setSelected(R.id.is_select_img, true);
        } else {
            holder.setSelected(R.id.is_select_img, false);
        }
    }
}
