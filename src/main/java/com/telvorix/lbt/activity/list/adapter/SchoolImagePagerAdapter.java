/*
 * Shows school images in a ViewPager, optionally as an endless loop. With looping on, getCount
 * reports Integer.MAX_VALUE and toRealPosition folds each page position back into the data range
 * before the image URL is read; with it off, positions map one to one.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.pager.BasePagerAdapter;
import com.telvorix.lbt.bean.response.club.CSchoolImgBean;
import com.telvorix.lbt.util.ImageLoader;

import java.util.List;

public class SchoolImagePagerAdapter extends BasePagerAdapter<CSchoolImgBean> {

	private boolean looping;

	/**
	 * Taken from data.size() once in the constructor; later changes to the list do not update it.
	 */
	private int itemCount;
	
	public SchoolImagePagerAdapter(Context context,
			List<CSchoolImgBean> data, int layouId) {
		super(context, data, layouId);
		itemCount = data.size();
		looping = false;
	}

	@Override
	public void removeView(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public View createView(Context context, List<CSchoolImgBean> data,
			int layoutId, int position, ViewGroup container, View view) {
		View convertView = LayoutInflater.from(context).inflate(layoutId,
				container, false);
		ImageView imgView = (ImageView) convertView
				.findViewById(R.id.club_children_fairyland_viewpager_item_img);
		View llLayout = convertView
				.findViewById(R.id.club_children_fairyland_viewpager_ll);
		// The layout's linear section stays hidden, so only the image is shown.
		llLayout.setVisibility(View.GONE);
		ImageLoader
				.loadImage(context, imgView,
						data.get(toRealPosition(position)).getImg(),
						R.drawable.club_school_introduce_default,
						R.drawable.club_school_introduce_default);
		container.addView(convertView, 0);
		convertView.setId(position);
		return convertView;
	}
	
	@Override
	public int getCount() {
		return looping ? Integer.MAX_VALUE : itemCount;
	}
	
	private int toRealPosition(int position) {
		// E.g. itemCount 4 and position 10 give 10 % 4 = 2; looping needs at least one item, since
		// a zero itemCount would divide by zero.
		return looping ? position % itemCount : position;
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public SchoolImagePagerAdapter setLooping(boolean looping) {
		this.looping = looping;
		return this;
	}
}
