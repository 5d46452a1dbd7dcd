/*
 * Pager adapter that builds one page per video, with a thumbnail, a loading bar and a play button.
 * createView inflates the page, loads the thumbnail when a path exists, adds the page to the
 * container itself and sets the page's view id to its position. removeView takes the page out
 * again. Tapping play starts the video activity with the video path as the intent data, or shows a
 * toast when the path is blank.
 */
package com.telvorix.lbt.activity.list.adapter;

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

/**
 * Description:<br>
 * 缩略图浏览适配器
 */
public class VideoPagerAdapter extends BasePagerAdapter<CVideoBean>{

    public VideoPagerAdapter(Context context, List<CVideoBean> list, int layoutRes) {
        super(context, list, layoutRes);
    }

    @Override
    public void removeView(ViewGroup container, int position, Object object) {
        // The object is expected to be the page view that createView added and returned.
        container.removeView((View) object);
    }

    @Override
    public View createView(final Context context, List<CVideoBean> list, int layoutRes, int position, ViewGroup container, View convertView) {
        // The page is inflated against the container to get its layout params but is not attached
        // here; it is added explicitly further down.
        View pageView = LayoutInflater.from(context).inflate(layoutRes, container, false);

        ImageView imageView = (ImageView)pageView.findViewById(R.id.club_sub_growingrecord_video_pageview_item_img);
        final ProgressBar loadingBar = (ProgressBar)pageView.findViewById(R.id.club_sub_growingrecord_video_pageview_item_loading);
        ImageView playView = (ImageView)pageView.findViewById(R.id.club_sub_growingrecord_video_pageview_item_play);
        final CVideoBean video = (CVideoBean) getItem(position);

        String thumbPath = video.getThumbPath();

        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoPath = video.getPath();

                // A blank path is reported with a short toast instead of starting playback;
                // otherwise the player also receives the extra toast set to true.
                if(!StringUtils.isBlank(videoPath)){
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(VideoPagerAdapter.this.context, VideoPlayingActivity.class);//切换Activity
                    intent.setData(Uri.parse(videoPath));
                    bundle.putBoolean("toast", true);
                    intent.putExtras(bundle);
                    VideoPagerAdapter.this.context.startActivity(intent);
                }else{
                    CommonUtils.showShortToast(VideoPagerAdapter.this.context, "无法播放该视频");
                }
            }
        });

        // With a blank thumbnail path no load is started, and the image keeps whatever the layout
        // sets.
        if(!StringUtils.isBlank(thumbPath)){
            ImageLoader.loadImage(context, imageView, thumbPath, R.drawable.img_default_c, R.drawable.img_default_c);
        }
        // Index 0 inserts the page ahead of the existing children; setId then makes the id equal
        // to the position, e.g. page 3 gets id 3.
        container.addView(pageView, 0);
        pageView.setId(position);
        return pageView;
    }
}
