/*
 * Builds the grid cells of a topic menu from FinderModuleBean items and reuses each cell through a
 * ViewHolder stored in its tag. The module name is shown as text and also picks the icon. Seven
 * fixed names map to their own drawables, and any other non-blank name gets the generic topic
 * icon. A blank name clears the text and shows the default head image.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.bean.response.club.FinderModuleBean;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

public class FinderModuleAdapter extends BaseListAdapter<FinderModuleBean> {
    public FinderModuleAdapter(Context context, List<FinderModuleBean> data,
            int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public View getView(Context context, List<FinderModuleBean> data, int layoutId, int position, View convertView) {
        ViewHolder holder;

        // A null convertView means there is no cell to reuse, so the layout is inflated and its
        // views are looked up once and stored as the tag. Later calls fetch the holder from the
        // tag instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();

            // The layout is inflated with a null parent, so root layout attributes that depend on
            // a parent are not applied.
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        FinderModuleBean moduleBean = (FinderModuleBean)getItem(position);
        String name = moduleBean.getName();
        if (!StringUtils.isBlank(name)) {
            holder.nameView.setText(name);

            // Names are compared exactly, so extra whitespace or any other spelling falls through
            // to the generic icon.
            if (name.equals("家园共育")) {
                holder.iconView.setImageResource(R.drawable.topic_homeland_icon);
            } else if (name.equals("育儿百科")) {
                holder.iconView.setImageResource(R.drawable.topic_bringup_icon);
            } else if (name.equals("教育政策")) {
                holder.iconView.setImageResource(R.drawable.topic_policy_icon);
            } else if (name.equals("手工制作")) {
                holder.iconView.setImageResource(R.drawable.topic_diy_icon);
            } else if (name.equals("幼师成长")) {
                holder.iconView.setImageResource(R.drawable.topic_airplane_icon);
            } else if (name.equals("幼师教案")) {
                holder.iconView.setImageResource(R.drawable.topic_teachingplan_icon);
            } else if (name.equals("园长之窗")) {
                holder.iconView.setImageResource(R.drawable.topic_window_icon);
            } else {
                holder.iconView.setImageResource(R.drawable.topic_all_icon);
            }
        } else {
            holder.nameView.setText("");
            holder.iconView.setImageResource(R.drawable.user_head_img_default);
        }
        return convertView;
    }

    /**
     * Holds the two views of one cell so that a recycled convertView skips the lookups.
     */
    private class ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public void bindViews(View view) {
            nameView = (TextView)view.findViewById(R.id.fm_main_finder_gridview_item_name);
            iconView = (ImageView)view.findViewById(R.id.fm_main_finder_gridview_item_img);
        }
    }
}
