/*
 * Shows a flat list of photos as grid cells, one thumbnail per cell, using the view holder pattern
 * on the list and layout supplied to BaseListAdapter. getItemView inflates a cell only when no
 * recycled view is given, stores a PhotoGridViewHolder in its tag, and each call rebinds the
 * holder to the photo at that position.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

public class GrowingPhotoGridAdapter extends BaseListAdapter<CPhotoBean> {




    public GrowingPhotoGridAdapter(Context context, List<CPhotoBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public View getItemView(Context context, List<CPhotoBean> list, int layoutId, int position, View convertView) {

        PhotoGridViewHolder holder = null;

        // A recycled convertView already carries its holder, so findViewById runs once per
        // inflated cell.
        if (null == convertView) {
            holder = new PhotoGridViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhotoGridViewHolder) convertView.getTag();
        }


        holder.bind((CPhotoBean) getItem(position));

        return convertView;
    }


    public class PhotoGridViewHolder{

        public ImageView imageView;

        public void bindViews(View view){

            imageView = (ImageView) view.findViewById(R.id.main_gridview_item_img);

        }

        public void bind(CPhotoBean cPhotoBean) {

            // Prefers the thumbnail path and falls back to the full image path when the thumbnail
            // is blank; the same default drawable serves for loading and failure.
            String imageUrl = StringUtils.isBlank(cPhotoBean.getThumbpath()) ? cPhotoBean.getPath() : cPhotoBean.getThumbpath();

            ImageLoader.loadImage(context, imageView, imageUrl, R.drawable.img_default_c, R.drawable.img_default_c);



        }
    }



}
