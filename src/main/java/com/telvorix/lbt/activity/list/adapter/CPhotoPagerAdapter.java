/*
 * Supplies ViewPager pages of club photos: the base pager adapter calls createView to inflate a
 * page, load the item's thumbnail path into its image view and attach it to the container, and
 * calls removeView to detach that same view object when the page is dropped.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.pager.BasePagerAdapter;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.util.ImageLoader;

import java.util.List;

public class CPhotoPagerAdapter extends BasePagerAdapter<CPhotoBean> {

	public CPhotoPagerAdapter(Context context, List<CPhotoBean> data,
			int layouId) {
		super(context, data, layouId);
	}

	@Override
	public void removeView(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public View createView(Context context, List<CPhotoBean> data, int layoutId, int position,
			ViewGroup container, View view) {
		View convertView = null;
		// Inflated against the container so the layout params apply, but not attached yet; addView
		// below attaches it at index 0.
		convertView = LayoutInflater.from(context).inflate(layoutId, container,false);

		ImageView imgView = (ImageView) convertView.findViewById(R.id.club_sub_growingrecord_photo_pageview_item_img);
		ProgressBar progressBar = (ProgressBar) convertView
				.findViewById(R.id.club_sub_growingrecord_photo_pageview_item_loading);
		// The same default drawable serves as both placeholder and error image.
		ImageLoader.loadImage(context,
				imgView, ((CPhotoBean) getItem(position)).getThumbPath(),
				R.drawable.img_default_article,
				R.drawable.img_default_article);
		container.addView(convertView, 0);
		// Each page view's id becomes its position, e.g. page 3 gets id 3.
		convertView.setId(position);
		
		return convertView;
	}

}
