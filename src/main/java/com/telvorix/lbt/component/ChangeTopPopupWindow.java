/*
 * Shows a full-screen popup listing strings, and tapping a row passes that row's index to a
 * registered listener and then closes the popup. The constructor inflates the content layout,
 * finds the ListView, sets size, focus, animation and a transparent background, and then calls
 * setupList to attach the anonymous adapter and the click handler. The adapter reads the items and
 * context fields, which the constructor assigns before setupList runs.
 */
package com.telvorix.lbt.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvorix.lbt.R;

import java.util.ArrayList;

public class ChangeTopPopupWindow extends PopupWindow {

	/**
	 * Reads items and context only when rows are drawn, so it still works although those fields
	 * are assigned after this initializer runs.
	 */
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder;
			// A recycled row reuses the holder cached in its tag; otherwise change_popwindow_item
			// is inflated and its holder is stored as the tag.
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = LayoutInflater.from(context).inflate(
						R.layout.change_popwindow_item, null);
				holder.label = (TextView) arg1
						.findViewById(R.id.change_popwindow_item_text);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			holder.label.setText(items.get(arg0));
			return arg1;
		}

		@Override
		public long getItemId(int arg0) {
			// Rows have no id or item object; the click handler uses only the position.
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public int getCount() {
			return items.size();
		}
	};
	private ArrayList<String> items;
	private ListView listView;

	/**
	 * The raw list supplies the labels, and each element is read as a String when rows are drawn.
	 */
	public ChangeTopPopupWindow(Context context, ArrayList items) {
		super(context);
		this.context = context;
		this.items = items;
		View contentView = View.inflate(context, R.layout.change_top_popwindow,
				null);

		setContentView(contentView);
		listView = (ListView) contentView
				.findViewById(R.id.change_top_popwindow_listview);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);

		setAnimationStyle(R.style.AnimBottom_top_pop);
		// A fully transparent drawable, together with setOutsideTouchable, lets touches outside
		// the list close the window.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		setupList();
	}

	private Context context;

	public void setupList() {
		listView.setAdapter(this.adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no listener set, tapping a row does nothing and the popup stays open.
				if (listener != null) {
					listener.onItemSelected(position);
					dismiss();
				}
			}
		});
	}

	OnSelectListener listener;

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public interface OnSelectListener {
		/**
		 * @param i
		 *            the index of selected items
		 */
		public void onItemSelected(int i);
	}

	private class ViewHolder {
		private TextView label;

	}
}
