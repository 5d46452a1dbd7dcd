/*
 * Adapter for a grid of vote entries: each cell shows an image, a vote count with a 票 suffix and a
 * name, all taken from an ActivityMainData item. Cells are recycled through a view holder kept as
 * the view's tag.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.bean.response.club.ActivityMainData;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

public class GridItemAdapter extends BaseListAdapter<ActivityMainData> {

    public GridItemAdapter(Context ctx, List<ActivityMainData> items, int layoutRes) {
        super(ctx, items, layoutRes);
    }

    @Override
    public View getItemView(Context ctx, List<ActivityMainData> items, int layoutRes, int position,
            View convertView) {
        GridItemViewHolder holder;
        View view = convertView;
        // A new view gets a holder created and attached as its tag; a recycled view reuses that
        // holder, so findViewById runs only once per cell.
        if (view == null) {
            holder = new GridItemViewHolder();

            view = LayoutInflater.from(ctx).inflate(layoutRes, null);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (GridItemViewHolder) view.getTag();
        }

        ActivityMainData d = (ActivityMainData) getItem(position);
        int count = d.getCount();
        String txt1 = d.getText1();
        String path = d.getImgPath();
        ImageLoader.loadImage(ctx, holder.image, path, R.drawable.img_default_article, R.drawable.img_default_article);
        // The count becomes a string here, so it is never blank and the count label is always
        // written; for example, 12 is shown as 12票.
        holder.bind(new String[]{"" + count, txt1});

        return view;
    }

    private class GridItemViewHolder {
        private TextView countText;
        private TextView nameText;
        public ImageView image;
        public Button voteButton;

        public void bindViews(View v) {
            countText = (TextView) v.findViewById(R.id.fm_activity_sign_vote_grid_item_count);
            nameText = (TextView) v.findViewById(R.id.fm_activity_sign_vote_grid_item_name);
            image = (ImageView) v.findViewById(R.id.fm_activity_sign_vote_grid_item_img);
            voteButton = (Button) v.findViewById(R.id.fm_activity_sign_vote_grid_item_vote);
        }

        public void bind(String[] data) {

            if (!StringUtils.isBlank(data[0])) {
                countText.setText(data[0] + "票");
            }
            // A blank name leaves the TextView's current text in place, which for a recycled cell
            // is the name of the item it showed before.
            if (!StringUtils.isBlank(data[1])) {
                nameText.setText(data[1]);
            }
        }
    }
}
