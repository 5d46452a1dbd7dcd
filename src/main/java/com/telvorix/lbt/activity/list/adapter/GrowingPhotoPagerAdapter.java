/*
 * Pages through photos full screen, one zoomable PhotoView per page, built from the list given to
 * BasePagerAdapter. createView inflates a page, starts loading its image, adds it to the container
 * and tags it with its position as view id; removeView detaches the page when the pager drops it.
 * Tapping the image closes the host Activity.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.pager.BasePagerAdapter;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class GrowingPhotoPagerAdapter extends BasePagerAdapter<CPhotoBean> {
    public GrowingPhotoPagerAdapter(Context context, List<CPhotoBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public View createView(Context context, List<CPhotoBean> list, int layoutId, int position, ViewGroup container, View convertView) {

        // Inflated with attachToRoot false so the page can be added at index 0 below.
        View itemView = LayoutInflater.from(context).inflate(layoutId, container, false);
        PhotoView photoView = (PhotoView) itemView.findViewById(R.id.club_sub_growingrecord_photo_pageview_item_img);
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.club_sub_growingrecord_photo_pageview_item_loading);
        final CPhotoBean cPhotoBean = (CPhotoBean) getItem(position);
        String url = cPhotoBean.getPath();
        // Uses the photo's path, falling back to getUrl when the path is blank.
        String imageUrl = StringUtils.isBlank(url) ? cPhotoBean.getUrl() : url;
        // Loads without a transition effect, with the same default drawable for placeholder and
        // error.
        ImageLoader.loadImageWithoutTransition(context, photoView, imageUrl, R.drawable.img_default_article, R.drawable.img_default_article);
        container.addView(itemView, 0);
        // The view id is set to the page position, so pages can be found by position in the
        // container.
        itemView.setId(position);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes only when the context is an Activity; any other context makes the tap
                // do nothing.
                if (Activity.class.isInstance(context)) {
                    ((Activity) context).finish();
                }

            }
        });
        return itemView;
    }

    @Override
    public void removeView(ViewGroup container, int position, Object object) {

        // The page object handed back is the view from createView, so it is removed directly.
        container.removeView((View) object);
    }
}
