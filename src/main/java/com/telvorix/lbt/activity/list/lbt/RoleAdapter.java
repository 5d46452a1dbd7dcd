/*
 * Renders each UserRoleBean as a row with its text and a check icon that is visible only when the
 * bean's value equals the id passed to setSelectedRoleId. Rows are recycled through a ViewHolder
 * kept in the view tag, and callers must call notifyDataSetChanged after changing the selection so
 * the check moves.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.bean.response.UserRoleBean;

import java.util.List;

public class RoleAdapter extends BaseListAdapter<UserRoleBean> {

	/**
	 * Starts at 0, so no row is checked until a caller sets an id, unless some bean's value is
	 * itself 0.
	 */
	private int selectedRoleId = 0;

	public void setSelectedRoleId(int selectedRoleId) {
		this.selectedRoleId = selectedRoleId;
	}

	public RoleAdapter(Context context, List<UserRoleBean> items, int resId) {
		super(context, items, resId);
	}

	@Override
	public View getItemView(Context context, List<UserRoleBean> items,
			int layoutId, int position, View convertView) {
		ViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so findViewById runs only once per
		// inflated view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserRoleBean bean = (UserRoleBean) getItem(position);
		// The text is wrapped in a one-element array because bindData reads only obj[0].
		String[] info = { bean.getText() };
		if (bean.getValue() == selectedRoleId) {
			holder.bindData(info, true);
		} else {
			holder.bindData(info, false);
		}
		return convertView;
	}

	private class ViewHolder {

		private TextView nameText;
		private ImageView checkIcon;

		public void bindViews(View view) {
			nameText = (TextView) view.findViewById(R.id.tv_list_item_name);
			checkIcon = (ImageView) view.findViewById(R.id.tv_list_item_check);
		}

		public void bindData(String[] obj, boolean isSelected) {
			// A null role text is shown as an empty string.
			nameText.setText(obj[0] == null ? "" : obj[0]);
			if (isSelected) {
				checkIcon.setVisibility(View.VISIBLE);
			} else {
				// GONE, not INVISIBLE, so an unselected row keeps no empty space for the icon.
				checkIcon.setVisibility(View.GONE);
			}
		}
	}
}
