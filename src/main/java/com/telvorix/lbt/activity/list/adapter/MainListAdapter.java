/*
 * Adapter for the main activity list: each row shows an image, a status label, a sign-up count,
 * two description lines and a flow of tag chips from an ActivityMainData item. Rows are recycled
 * through MainViewHolder kept in the view tag, and bind rebuilds the tag chips on every call.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.bean.response.club.ActivityMainData;
import com.telvorix.lbt.component.flowlayout.FlowLayout;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MainListAdapter extends BaseListAdapter<ActivityMainData> {

    public MainListAdapter(Context ctx, List<ActivityMainData> items, int layoutRes) {
        super(ctx, items, layoutRes);
    }

    @Override
    public View getItemView(Context ctx, List<ActivityMainData> items, int layoutRes, int position,
            View convertView) {

        MainViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new MainViewHolder();

            view = LayoutInflater.from(ctx).inflate(layoutRes, null);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (MainViewHolder) view.getTag();
        }

        ActivityMainData d = (ActivityMainData) getItem(position);
        holder.tagFlow.setTag(position);
        int count = d.getCount();
        String txt1 = d.getText1();
        String txt2 = d.getText2();
        int action = d.getAction();
        String path = d.getImgPath();
        // Action 0 selects the ended label; any other value, negative ones included, selects the
        // other status label.
        if (action == 0) {
            holder.statusIcon.setImageResource(R.drawable.label_end);
        } else {
            holder.statusIcon.setImageResource(R.drawable.label_jinxingzhong);
        }
        ImageLoader.loadImage(ctx, holder.imageView, path, R.drawable.img_default_article, R.drawable.img_default_article);
        holder.bind(new String[]{"" + count, txt1, txt2}, d.getTagList());

        return view;
    }

    private class MainViewHolder {

        private TextView countText;
        private TextView descText1;
        private TextView descText2;
        public FlowLayout tagFlow;
        public ImageView imageView;
        public ImageView statusIcon;

        public void bindViews(View v) {
            countText = (TextView) v.findViewById(R.id.sub_activity_list_item_count);
            descText1 = (TextView) v.findViewById(R.id.sub_activity_list_item_desc1);
            descText2 = (TextView) v.findViewById(R.id.sub_activity_list_item_desc2);
            tagFlow = (FlowLayout) v.findViewById(R.id.sub_activity_list_item_flow);
            imageView = (ImageView) v.findViewById(R.id.sub_activity_list_item_img);
            statusIcon = (ImageView) v.findViewById(R.id.sub_activity_list_item_action);
        }

        public void bind(String[] data, ArrayList<String> tagList) {
            if (!StringUtils.isBlank(data[0])) {
                // For a count of 8 this reads 累计8人报名; the count string comes from an int, so it is
                // never blank.
                countText.setText("累计" + data[0] + "人报名");
            }
            // Blank descriptions leave the previous text of a recycled row in place.
            if (!StringUtils.isBlank(data[1])) {
                descText1.setText(data[1]);
            }
            if (!StringUtils.isBlank(data[2])) {
                descText2.setText(data[2]);
            }

            // Chips are cleared first because a recycled row still holds the chips of its earlier
            // item; a null or empty list leaves the flow empty.
            tagFlow.removeAllViews();
            if (!(tagList == null || tagList.isEmpty())) {
                for (int i = 0; i < tagList.size(); i++) {
                    // context is the adapter field from BaseListAdapter; a chip is inflated for
                    // every entry but added only when its text is not blank.
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(
                            R.layout.sub_activity_list_item_type, null);
                    if (!StringUtils.isBlank(tagList.get(i))) {
                        tv.setText(tagList.get(i));
                        // -2 is the platform value of WRAP_CONTENT, so each chip sizes to its
                        // text, with margins of 15 on the left and right and 10 on the top and
                        // bottom.
                        FlowLayout.LayoutParams param = new FlowLayout.LayoutParams(-2, -2);
                        param.leftMargin = 15;
                        param.rightMargin = 15;
                        param.topMargin = 10;
                        param.bottomMargin = 10;
                        tagFlow.addView(tv, param);
                    }
                }
            }
        }
    }
}
