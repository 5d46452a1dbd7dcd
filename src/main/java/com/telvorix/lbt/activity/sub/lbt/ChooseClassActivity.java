/*
 * Lets a teacher pick one or more classes from the class list loaded through UnitDao, and returns
 * the picked values to the calling screen. Classes whose value appears in the "selectIds" extra
 * start checked. Tapping a row toggles it, and tapping the select-all row checks or clears every
 * row. Each check state lives in the adapter's checkStates map, keyed by the string form of the
 * item's value, and both the rows and the select-all box are redrawn from that map. Confirming
 * returns the checked values under "select" with RESULT_OK, or shows a toast when none are
 * checked.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.base.CheckableListAdapter;
import com.telvorix.lbt.activity.list.base.CheckHolder;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 教师选择班级
 */
public class ChooseClassActivity extends BaseBussActivity {

	private ListView classListView;
	private ClassListAdapter adapter;// 班级能选列表的Adapter
	/**
	 * Stays null when the intent carries no extras, and is handed to the adapter as is.
	 */
	private ArrayList<String> selectedIds;// 已选列表,通过Intent传过来
	private List<RoleEduUnitBean> classList;// 从数据库里查出来的完整班级列表数据
	private UnitDao unitLoader;// 从数据库查班级列表的佣工类
	private CheckBox selectAllBox;
	private RelativeLayout selectAllLayout;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_chooseclass);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		selectAllBox = (CheckBox) findViewById(R.id.choose_class_select_all);
		classListView = (ListView) findViewById(R.id.choose_class_list);
		selectAllLayout = (RelativeLayout) findViewById(R.id.choose_class_select_all_rl);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		sureButton.setVisibility(View.VISIBLE);
		unitLoader = new UnitDao(activity);
		// The list is read synchronously while the screen is being set up, and it becomes the
		// adapter's items.
		classList = unitLoader.getUnits();
		if (getIntent() != null && getIntent().getExtras() != null) {
			// The extra must be an ArrayList of strings; the cast is unchecked, so another element
			// type would only fail later when the keys are compared.
			selectedIds = (ArrayList<String>) getIntent().getExtras().getSerializable("selectIds");
		}
		adapter = new ClassListAdapter(activity, classList, R.layout.sub_chooseclass_list_item, R.id.choose_class_checked,// 多选框的id
				selectedIds);
		classListView.setAdapter(adapter);
		// For a non-empty list these two checks are exact opposites, so exactly one of them
		// decides the box. For an empty list isAllSelected is true and hasUnselected is false, so
		// the box ends up checked.
		if (adapter.isAllSelected()) {// 已经全选
			selectAllBox.setChecked(true);
		}
		if (adapter.hasUnselected()) {// 有没选的，就取消全选按钮
			selectAllBox.setChecked(false);
		}
		classListView.setOnItemClickListener(adapter);// adapter兼职类
		selectAllLayout.setOnClickListener(clickListener);
	}

	@Override
	public void initListener() {
		super.initListener();
		sureButton.setOnClickListener(clickListener);
	}

	/**
	 * 适配器
	 */
	private class ClassListAdapter extends CheckableListAdapter<RoleEduUnitBean> implements AdapterView.OnItemClickListener {

		public ClassListAdapter(Context context, List<RoleEduUnitBean> items, int layoutId, int checkboxId, ArrayList<String> selectedList) {
			super(context, items, layoutId, checkboxId, selectedList);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RoleEduUnitBean item = (RoleEduUnitBean) getItem(position);
			// Relies on initStates having put an entry for every item; a value missing from the
			// map would make holder null and throw on the next line.
			CheckState holder = checkStates.get("" + item.getValue());
			if (holder.isChecked()) {// 如果已选 就变成未选
				holder.setChecked(false);
			} else {// 如果未选 就变成已选
				holder.setChecked(true);
			}
			checkStates.put("" + item.getValue(), holder);// 更新Map
			// Rows read their check state from the map in bindItem, so a redraw is what makes the
			// toggled checkbox show its new state.
			adapter.notifyDataSetChanged();
			if (isAllSelected()) {
				selectAllBox.setChecked(true);
			}
			if (hasUnselected()) {
				selectAllBox.setChecked(false);
			}
		}

		/***
		 * 是否全选
		 */
		public boolean isAllSelected() {
			// Returns true for an empty item list because the loop never runs.
			for (RoleEduUnitBean item : items) {
				CheckState holder = checkStates.get("" + item.getValue());
				if (!holder.isChecked()) {
					return false;
				}
			}
			return true;
		}

		/***
		 * 是否有未选的
		 */
		public boolean hasUnselected() {
			// Returns false for an empty item list; otherwise it is the negation of isAllSelected.
			for (RoleEduUnitBean item : items) {
				CheckState holder = checkStates.get("" + item.getValue());
				if (!holder.isChecked()) {
					return true;
				}
			}
			return false;
		}

		@Override
		protected void initStates() {
			checkStates = new HashMap<String, CheckState>();
			for (RoleEduUnitBean item : items) {
				// The key is the value turned into a string, so a value of 12 gives "12". It must
				// equal a string in keys to start checked, and two items with equal values share
				// one map entry.
				String key = item.getValue() + "";
				if (keys.contains(key)) {
					checkStates.put(key, new CheckState(true, item.getText()));
				} else {
					checkStates.put(key, new CheckState(false, item.getText()));
				}
			}
		}

		@Override
		protected CheckHolder createHolder() {
			return new ClassViewHolder();
		}

		@Override
		public void bindItem(CheckHolder viewHolder, int position, View convertView) {
			// The checkbox is set from the map on every bind rather than left as the view had it,
			// because list rows are reused for different positions.
			ClassViewHolder holder = (ClassViewHolder) viewHolder;
			RoleEduUnitBean item = items.get(position);// 取当前那一条数据
			CheckState checkHolder = checkStates.get("" + item.getValue());
			if (checkHolder.isChecked()) {// 如果被选
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			holder.bind(new String[] { item.getText() });
		}

		private class ClassViewHolder extends CheckHolder {
			private TextView nameView;// 行的标题

			@Override
			public void bindViews(View view, int position) {
				super.bindViews(view, position);
				nameView = (TextView) view.findViewById(R.id.choose_class_name);// title的id
			}

			@Override
			public void bind(Object[] values) {
				// A blank name skips setText, so the row keeps whatever text its view already
				// held.
				if (!StringUtils.isBlank(values[0].toString())) {
					nameView.setText(values[0].toString());
				}
			}
		}
	}

	/** 监听 **/
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.common_title_btnSure:// 确定
				// An empty selection is refused with a toast and the screen stays open.
				if (adapter.getCheckedValues() == null || adapter.getCheckedValues().isEmpty()) {
					CommonUtils.showShortToast(activity, "你还没有选择班级喔！");
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("select", adapter.getCheckedValues());
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.choose_class_select_all_rl:// 全选击中
				// The click lands on the surrounding layout rather than the box, so the box is
				// flipped by hand here before the adapter's rows are changed to match.
				if (selectAllBox.isChecked()) {
					selectAllBox.setChecked(false);
					adapter.deselectAll();
				} else {
					selectAllBox.setChecked(true);
					adapter.selectAll();
				}
				break;
			default:
				break;
			}
		}
	};
}
