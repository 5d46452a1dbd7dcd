/*
 * Fills a grid of role modules, each cell showing a name and an icon loaded from the module's icon
 * URL. The drawable that MiscUtils.getDrawableId gives for the module's icon field serves as both
 * placeholder and error image. Cells reuse their views through a holder kept in the view tag.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.bean.response.RoleModuleBean;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

/**
 * 模块列表适配器
 */
public class ModuleGridAdapter extends BaseListAdapter<RoleModuleBean>{

	public ModuleGridAdapter(Context context, List<RoleModuleBean> list,
			int layout) {
		super(context, list, layout);
	}

	@Override
	public View getView(Context context, List<RoleModuleBean> list, int layout,
			int position, View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(layout, null);
			holder.initViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		RoleModuleBean bean = (RoleModuleBean) getItem(position);
		// Array order matters to bindData: 0 is the name, 1 the icon value for the fallback
		// drawable, 2 the icon URL with blank turned into an empty string.
		holder.bindData(new String[] {bean.getName(),bean.getIcon(), StringUtils.isBlank(bean.getIconurl()) ? "" : bean.getIconurl()});
		
		return convertView;
	}
	
	public class ViewHolder {
		public TextView title;
		public ImageView icon;
		
		public void initViews(View convertView) {
			icon = (ImageView) convertView.findViewById(R.id.main_gridview_item_img);
			title = (TextView) convertView.findViewById(R.id.main_gridview_item_text);
		}

		public void bindData(String[] params) {
			title.setText(params[0]);
			// context comes from the enclosing adapter, since the holder is an inner class.
			ImageLoader.loadImage(context, icon, params[2],
					MiscUtils.getDrawableId(params[1]),
					MiscUtils.getDrawableId(params[1]));
		}
		
	}

}
