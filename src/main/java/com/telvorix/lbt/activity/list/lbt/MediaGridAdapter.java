/*
 * Lays out a grid of picked media in which each cell shows one of three faces, chosen by flags on
 * its LocalMedia: an add button, an SMS template button, or the image itself. A tap on the add
 * face goes to the AddClickListener set with setAddListener. A tap on an image opens
 * SystemPhotosPreviewActivity with the list of real images. A tap on the template face opens
 * SMSCollectActivity. Both launches use startActivityForResult, so the Context must be an
 * Activity, and a BaseActivity for the template cell. Results come back to it under request codes
 * 30 and 222.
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
import com.telvorix.lbt.activity.base.BaseActivity;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.activity.sub.club.SystemPhotosPreviewActivity;
import com.telvorix.lbt.activity.sub.lbt.SMSCollectActivity;
import com.telvorix.lbt.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends BaseListAdapter<LocalMedia> {

    /**
     * Optional; while it is null, taps on the add cell do nothing.
     */
    private AddClickListener addListener;
    /**
     * Put in front of local compressed paths so that the image loader gets a file URI.
     */
    private String filePrefix = "file://";

    public void setAddListener(AddClickListener addListener) {
        this.addListener = addListener;
    }

    public MediaGridAdapter(Context context, List<LocalMedia> beans,
                            int resourceid) {
        super(context, beans, resourceid);
    }

    public interface AddClickListener {
        void onAdd();
    }

    @Override
    public View getView(final Context context, List<LocalMedia> beans, int resourceid, final int position, View convertView) {
        final LocalMedia topic = (LocalMedia) this.getItem(position);

        // always inflates a fresh item view
        convertView = LayoutInflater.from(context).inflate(resourceid, null);
        final ImageView iv = (ImageView) convertView.findViewById(R.id.sub_notify_publish_grid_item_img);
        ImageView add = (ImageView) convertView.findViewById(R.id.sub_notify_publish_grid_item_add);
        ImageView smsmoudle = (ImageView) convertView.findViewById(R.id.sub_notify_publish_grid_item_smsmoudle);


        // The flags are checked in this order, so an item marked both as the add cell and as the
        // template cell shows as the add cell.
        if (topic.isselectpic()) {
            iv.setVisibility(View.GONE);
            smsmoudle.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
        } else if (topic.isselectMoudle()) {
            iv.setVisibility(View.GONE);
            smsmoudle.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
            smsmoudle.setVisibility(View.GONE);
            // Items flagged as URLs, or whose path contains "qiniu", load straight from getPath.
            // All others load from their compressed local copy.
            if (topic.isUrl() || topic.getPath().contains("qiniu")) {
                ImageLoader.loadImage(context, iv, topic.getPath(), R.drawable.img_default_article, R.drawable.img_default_article);
            } else {
                String isZip = topic.getCompressPath();
                // When there is no compressed path, the loader gets only the bare prefix. The
                // article placeholder is passed as both the loading image and the error image.
                ImageLoader.loadImage(context, iv, filePrefix + (isZip == null ? "" : isZip), R.drawable.img_default_article, R.drawable.img_default_article);
            }
        }

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addListener != null) addListener.onAdd();
            }
        });


        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Works on a copy of the adapter's items, so removing the add and template
                // placeholders leaves the adapter's own list as it was. The cast needs getItems to
                // return an ArrayList.
                ArrayList<LocalMedia> selectedItem = (ArrayList<LocalMedia>) ((ArrayList) getItems()).clone();
                List<LocalMedia> removeSelectedItem = new ArrayList<>();
                for (LocalMedia pp : selectedItem) {
                    if (pp.isselectMoudle() || pp.isselectpic()) {
                        removeSelectedItem.add(pp);
                    }
                }
                selectedItem.removeAll(removeSelectedItem);
                Intent intent = new Intent(context, SystemPhotosPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectedList", selectedItem);
                // The tapped cell's adapter position is sent as a string under "selectedItem",
                // next to the filtered list under "selectedList".
                bundle.putString("selectedItem", position + "");
                intent.putExtras(bundle);
                ((Activity) context).startActivityForResult(intent, 30);
            }
        });

        smsmoudle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SMSCollectActivity.class);
                ((BaseActivity) context).startActivityForResult(intent, 222);
            }
        });
        return convertView;
    }

}
