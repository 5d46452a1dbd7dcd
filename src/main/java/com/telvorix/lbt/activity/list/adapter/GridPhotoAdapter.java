/*
 * Fills a photo picker grid that runs in two modes chosen by setMode. Mode 0, the default, shows
 * folders with a cover image, name and photo count. Mode 1 shows single photos, with a mask and
 * tick over those whose id is a key in selectedIds. Rows are recycled through a holder stored as
 * the view tag. The set of selected ids belongs to the adapter, and callers change it through
 * getSelectedIds or getSelected.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.bean.FilePhotoBean;
import com.telvorix.lbt.util.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 相册适配器<br>
 * 
 */
public class GridPhotoAdapter extends BaseListAdapter<FilePhotoBean>{

	private int mode;
	private String filePrefix = "file://";
	private HashMap<String, String> selectedIds;
	private int itemHeight;
	
	private class PhotoViewHolder{
		private LinearLayout textLayout;
		private ImageView thumbnail;
		private TextView nameText;
		private TextView countText;
		private ImageView selectIcon;
		private View maskView;
		
		private void bindViews(View view) {
			textLayout = view.findViewById(R.id.ll_tv);
			thumbnail = view.findViewById(R.id.club_sub_common_photos_grid_item_img);
			nameText = view.findViewById(R.id.club_sub_common_photos_grid_item_name);
			countText = view.findViewById(R.id.club_sub_common_photos_grid_item_count);
			maskView = view.findViewById(R.id.club_sub_common_photos_grid_item_ground);
			selectIcon = view.findViewById(R.id.club_sub_common_photos_grid_item_icon);
			// Sets the thumbnail height once per inflated row to the height given to the
			// constructor, so recycled rows keep it.
			ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
			params.height = itemHeight;
			thumbnail.setLayoutParams(params);
		}
	}
	
	public GridPhotoAdapter(Context context, List<FilePhotoBean> items, int layoutRes, boolean isOpenSelector, int height) {
		super(context, items, layoutRes, isOpenSelector);
		itemHeight = height;
		selectedIds = new HashMap<String, String>();
	}

	@Override
	public View getView(Context context, List<FilePhotoBean> items, int layoutId, int position, View convertView) {
		PhotoViewHolder holder;
		if(convertView == null){
			holder = new PhotoViewHolder();
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}
		else{
			holder = (PhotoViewHolder) convertView.getTag();
		}
		FilePhotoBean photo = (FilePhotoBean) getItem(position);
		String path = photo.getName();
		if(mode == 1){//显示小图的模式
			// Resets the icon because a recycled row may still show the folder icon set in mode 0.
			holder.selectIcon.setImageResource(R.drawable.btn_select);
			if(selectedIds.containsKey(photo.getId())){
				holder.maskView.setVisibility(View.VISIBLE);
				holder.selectIcon.setVisibility(View.VISIBLE);
			}
			else{
				holder.maskView.setVisibility(View.GONE);
				holder.selectIcon.setVisibility(View.GONE);
			}
			holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.textLayout.setVisibility(View.GONE);
			// In this mode getName holds the photo's file path.
			ImageLoader.loadImage(context, holder.thumbnail, filePrefix + path, R.drawable.img_default_article, R.drawable.img_default_article);
		}
		else if(mode == 0){//显示文件夹的模式
			holder.selectIcon.setVisibility(View.VISIBLE);
			holder.selectIcon.setImageResource(R.drawable.filedocument);
			holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Folders load their cover from getPath, while getName is shown as the label.
			ImageLoader.loadImage(context, holder.thumbnail, filePrefix + photo.getPath(), R.drawable.img_default_article, R.drawable.img_default_article);
			holder.textLayout.setVisibility(View.VISIBLE);
			holder.nameText.setText(path);
			holder.countText.setText("(" + photo.getCount() + ")");
			holder.maskView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public HashMap<String, String> getSelectedIds() {
		return selectedIds;
	}

	// getSelected: the name callers use for getSelectedIds
	public HashMap<String, String> getSelected() {
		return selectedIds;
	}

	/**
	 * Empties the grid; the selection is kept across folders.
	 */
	public void reset() {
		clearItems();
	}

	/**
	 * Shows a copy of data (the folder lists themselves are never cleared by reset).
	 */
	public void setData(List<FilePhotoBean> data) {
		// Refills the items list in place, so a null argument leaves the grid empty.
		items.clear();
		if (data != null) {
			items.addAll(data);
		}
	}

}
