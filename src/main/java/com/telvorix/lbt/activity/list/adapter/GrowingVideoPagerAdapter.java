/*
 * Pages through videos full screen, each page showing the video's thumbnail in a PhotoView with a
 * play button on top. createView inflates a page, wires the play button to start
 * VideoPlayingActivity with the video path, loads the thumbnail when one exists, adds the page to
 * the container and sets its id to the position. Tapping the thumbnail closes the host Activity;
 * removeView detaches pages the pager drops.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.pager.BasePagerAdapter;
import com.telvorix.lbt.activity.sub.club.VideoPlayingActivity;
import com.telvorix.lbt.bean.response.club.CVideoBean;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class GrowingVideoPagerAdapter extends BasePagerAdapter<CVideoBean> {
    public GrowingVideoPagerAdapter(Context context, List<CVideoBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public View createView(Context context, List<CVideoBean> list, int layoutId, int position, ViewGroup container, View convertView) {

        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        View itemView = LayoutInflater.from(context).inflate(layoutId, container, false);
        PhotoView photoView = (PhotoView) itemView.findViewById(R.id.club_sub_growingrecord_video_pageview_item_img);
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.club_sub_growingrecord_video_pageview_item_loading);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.club_sub_growingrecord_video_pageview_item_play);
        final CVideoBean cVideoBean = (CVideoBean) getItem(position);
        // Only the thumbnail is shown on the page; the video path is read when play is tapped.
        String imageUrl = cVideoBean.getThumbPath();

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The path is read at click time from the bean captured for this page.
                String url = cVideoBean.getPath();

                if (!StringUtils.isBlank(url)) {
                    Bundle bundle = new Bundle();
                    // Uses the adapter's own context field rather than the createView parameter of
                    // the same name.
                    Intent intent = new Intent(GrowingVideoPagerAdapter.this.context, VideoPlayingActivity.class);

                    // The path becomes the intent data URI, and "toast" is set to true in the
                    // extras.
                    intent.setData(Uri.parse(url));
                    bundle.putBoolean("toast", true);
                    intent.putExtras(bundle);

                    GrowingVideoPagerAdapter.this.context.startActivity(intent);
                } else {
                    // A blank path starts nothing and shows a short toast saying the video cannot
                    // be played.
                    CommonUtils.showShortToast(GrowingVideoPagerAdapter.this.context, "无法播放该视频");
                }


            }
        });

        imageView.setVisibility(View.VISIBLE);

        // With a blank thumbnail nothing is loaded, so the PhotoView keeps whatever its layout
        // shows.
        if (!StringUtils.isBlank(imageUrl))
            ImageLoader.loadImage(context, photoView, imageUrl, R.drawable.img_default_article, R.drawable.img_default_article);

        container.addView(itemView, 0);
        // Uses the position as the view id so each page can be told apart in the container.
        itemView.setId(position);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes only an Activity context; otherwise the tap does nothing.
                if (Activity.class.isInstance(context)) {
                    ((Activity) context).finish();
                }

            }
        });
        return itemView;
    }

    @Override
    public void removeView(ViewGroup container, int position, Object object) {

        // Removes the view that createView returned for this page.
        container.removeView((View) object);
    }
}
