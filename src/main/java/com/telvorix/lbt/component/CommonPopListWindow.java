/*
 * Wraps a view that the caller inflated in a popup listing CommonPopListBean names, and highlights
 * the row whose id equals selectedId. The constructor binds CommonPopAdapter to the list inside
 * that view and makes a click on the root view dismiss the popup. Callers handle row taps through
 * setOnItemClickListener. After changing selectedId or the shared items list, they call refresh so
 * the rows redraw.
 */
package com.telvorix.lbt.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.bean.CommonPopListBean;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

/**
 * pop列表
 */
public class CommonPopListWindow extends PopupWindow implements View.OnClickListener {

	private Context context;
	private ListView listView;
	private CommonPopAdapter adapter;
	private List<CommonPopListBean> items;
	// 默认选中id
	private int selectedId = -1;

	/**
	 * The given view must contain main_add_popuwindow_list; if selectedId matches no bean's id, no
	 * row is highlighted.
	 */
	public CommonPopListWindow(View view, int w, int h,
			List<CommonPopListBean> items, Context context, int selectedId) {
		super(view, w, h);
		this.context = context;

		listView = (ListView) view.findViewById(R.id.main_add_popuwindow_list);
		this.selectedId = selectedId;
		this.items = items;
		this.adapter = new CommonPopAdapter(context, items,
				R.layout.main_add_popuwindow_list_item);

		listView.setAdapter(this.adapter);

		// Clicks that reach the root view rather than a row close the popup.
		view.setOnClickListener(this);
	}

	/**
	 * 更新数据
	 */
	public void refresh() {
		// Needed after setSelectedId too, because visible rows only change their highlight when
		// they are rebound.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View arg0) {
		dismiss();
	}

	private class CommonPopAdapter extends
			BaseListAdapter<CommonPopListBean> {
		public CommonPopAdapter(Context context, List<CommonPopListBean> list,
				int resId) {
			super(context, list, resId);
		}

		@Override
		public View getItemView(Context context,
				List<CommonPopListBean> list, int layoutId, int p,
				View v) {
			// Inflates a new row on every call and ignores the recycled view passed in as v.
			v = LayoutInflater.from(context).inflate(layoutId, null);
			TextView textView = (TextView) v
					.findViewById(R.id.main_add_popuwindow_list_item_class);
			View view = (View) v
					.findViewById(R.id.main_add_popuwindow_list_item_view);
			CommonPopListBean bean = list.get(p);
			// The selected row gets main_color and a visible marker; other rows are transparent
			// and their marker is INVISIBLE, so it still takes up space and the text stays
			// aligned.
			if (selectedId == bean.getId()) {
				v.setBackgroundColor(context.getResources().getColor(
						R.color.main_color));
				view.setVisibility(View.VISIBLE);
			} else {
				v.setBackgroundColor(context.getResources().getColor(
						R.color.transparent));
				view.setVisibility(View.INVISIBLE);
			}
			// A blank or null name is shown as empty text.
			textView.setText(StringUtils.isBlank(bean.getName()) ? "" : bean
					.getName());
			return v;
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		listView.setOnItemClickListener(l);
	}

	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}
}
