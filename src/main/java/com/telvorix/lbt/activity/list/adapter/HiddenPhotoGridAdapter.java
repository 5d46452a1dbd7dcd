/*
 * Shows photos as grid cells with thumbnails and can overlay the last cell with a "+N" count,
 * based on the item count against a column count given at construction. getItemView inflates a
 * cell only when no recycled view is passed and keeps a HiddenPhotoGridViewHolder in its tag; bind
 * loads the image and decides whether the overlay is shown.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

public class HiddenPhotoGridAdapter extends BaseListAdapter<CPhotoBean> {


    /**
     * Compared with the item count to decide whether the overlay appears and what number it shows.
     */
    private int columns;

    public HiddenPhotoGridAdapter(Context context, List<CPhotoBean> list, int layoutId, int columns) {
        super(context, list, layoutId);
        this.columns = columns;
    }

    @Override
    public View getItemView(Context context, List<CPhotoBean> list, int layoutId, int position, View convertView) {

        HiddenPhotoGridViewHolder holder = null;

        if (null == convertView) {
            holder = new HiddenPhotoGridViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HiddenPhotoGridViewHolder) convertView.getTag();
        }


        // The position is passed so the holder can tell whether this is the last cell.
        holder.bind((CPhotoBean) getItem(position), position);

        return convertView;
    }


    public class HiddenPhotoGridViewHolder {

        public ImageView imageView;

        public RelativeLayout hideLayout;

        public TextView countView;

        public void bindViews(View view) {

            imageView = (ImageView) view.findViewById(R.id.main_gridview_item_img);
            hideLayout = (RelativeLayout) view.findViewById(R.id.rl_hide_img);
            countView = (TextView) view.findViewById(R.id.tv_num_hide_img);

        }

        public void bind(CPhotoBean cPhotoBean, int position) {

            // Falls back to the full image path when the thumbnail path is blank.
            String imageUrl = StringUtils.isBlank(cPhotoBean.getThumbpath()) ? cPhotoBean.getPath() : cPhotoBean.getThumbpath();

            ImageLoader.loadImage(context, imageView, imageUrl, R.drawable.img_default_c, R.drawable.img_default_c);

            int count = getCount();

            // the last shown cell carries the number of photos not shown
            if (count < columns) {
                // The overlay appears only on the last cell and only while there are fewer items
                // than columns. Example: columns 4 and 3 items; cell 2 shows "+2" (4 − 3 + 1) and
                // cells 0 and 1 hide it; with 4 or more items every cell hides it.
                if (position == getCount() - 1) {
                    hideLayout.setVisibility(View.VISIBLE);
                    countView.setText("+" + String.valueOf(columns - getCount() + 1));
                } else {
                    // Hidden explicitly so a recycled cell that showed the overlay does not keep
                    // it.
                    hideLayout.setVisibility(View.GONE);
                }
            } else {
                hideLayout.setVisibility(View.GONE);
            }


        }
    }
}
