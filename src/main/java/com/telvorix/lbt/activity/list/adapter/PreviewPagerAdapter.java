/*
 * Builds one zoomable image page per LocalMedia for a ViewPager. Remote items load from their
 * path, and local items load from their compressed path as a file URI. removeView detaches the
 * same view that createView added.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.pager.BasePagerAdapter;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 预览图片适配器<br>
 * 
 */
public class PreviewPagerAdapter extends BasePagerAdapter<LocalMedia>{

	private String filePrefix = "file://";
	
	public PreviewPagerAdapter(Context context, List<LocalMedia> items, int layoutId) {
		super(context, items, layoutId);
	}

	@Override
	public void removeView(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public View createView(Context context, List<LocalMedia> items, int layoutId, int position, ViewGroup container, View convertView) {
		View view = LayoutInflater.from(context).inflate(layoutId, container, false);
		PhotoView imgView = view.findViewById(R.id.iv_item_img);
		ProgressBar progressBar = view.findViewById(R.id.pb_item_loading);
		LocalMedia selectedMedia = (LocalMedia) getItem(position);
		// Stays empty when there is no compressed path, so a local item without one gets no image
		// request.
		String path = "";
		//压缩路径不为空时使用本地文件地址
		if(!StringUtils.isBlank(selectedMedia.getCompressPath())){
			path = filePrefix + selectedMedia.getCompressPath();
		}
		if(selectedMedia.isUrl()){//网络地址
			ImageLoader.loadImageWithoutTransition(context, imgView, selectedMedia.getPath(), R.drawable.img_default_article, R.drawable.img_default_article);
		}
		else{
			if(!StringUtils.isBlank(path)){
				ImageLoader.loadImageWithoutTransition(context, imgView, path, R.drawable.img_default_article, R.drawable.img_default_article);
			}
		}
		// Adds the page at index 0 of the container and gives it its position as the view id, so
		// the page can later be found with findViewById(position).
		container.addView(view, 0);
		view.setId(position);//设置position
		return view;
	}
}
