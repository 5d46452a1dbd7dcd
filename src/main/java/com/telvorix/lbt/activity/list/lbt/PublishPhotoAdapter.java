/*
 * Shows the photo grid of a publish screen from LocalMedia items, where a null entry stands for
 * the add button. Tapping the add cell calls the OnAddClickListener. Tapping a photo opens
 * SystemPhotosPreviewActivity with the whole list and the tapped position, started for a result
 * from the hosting activity.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.activity.sub.club.SystemPhotosPreviewActivity;
import com.telvorix.lbt.util.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class PublishPhotoAdapter extends BaseListAdapter<LocalMedia> {
    private OnAddClickListener listener;
    /**
     * Prepended to each compressed path so the image loader receives a file URI.
     */
    private String filePrefix = "file://";

    public PublishPhotoAdapter(Context context, List<LocalMedia> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public View getView(final Context context, List<LocalMedia> data, int layoutId, final int position, View convertView) {
        // A new view is inflated on every call and convertView is not reused, so each cell's
        // visibility and listeners start from the layout defaults.
        View view = LayoutInflater.from(context).inflate((layoutId), null);
        ImageView img = (ImageView)view.findViewById(R.id.sub_notify_publish_grid_item_img);
        ImageView add = (ImageView)view.findViewById(R.id.sub_notify_publish_grid_item_add);

        // A null item shows only the add icon; any other item shows only the photo.
        if (getItem(position) == null) {
            img.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
        } else {
            String path = ((LocalMedia) getItem(position)).getCompressPath();
            img.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
            // A null compressed path leaves just the prefix, which the loader receives as is. The
            // default article image serves as both the placeholder and the error image.
            ImageLoader.loadImage(context, img, filePrefix + (path == null ? "" : path), R.drawable.img_default_article, R.drawable.img_default_article);
        }

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the add cell are ignored until a listener is set.
                if (listener != null) {
                    listener.onAddClick();
                }
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishPhotoAdapter.this.context, SystemPhotosPreviewActivity.class);
                Bundle data = new Bundle();
                // The list goes under selectedList and the tapped index goes as a string under
                // selectedItem, so the third cell sends "2". getItems() must return a Serializable
                // list for the cast to succeed.
                data.putSerializable("selectedList", (Serializable)getItems());
                data.putString("selectedItem", position + "");
                // The adapter's context must be an Activity, because it is cast in order to start
                // the preview for a result. The activity's onActivityResult receives that result
                // with request code 30.
                intent.putExtras(data);
                ((Activity)PublishPhotoAdapter.this.context).startActivityForResult(intent, 30);
            }
        });
        return view;
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddClickListener {
        void onAddClick();
    }
}
