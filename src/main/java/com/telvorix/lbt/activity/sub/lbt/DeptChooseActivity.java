/*
 * Lets the user pick several departments from the local DeptDao table and returns the chosen ids.
 * The caller may pass already-selected ids under "selectDepts" and ids that must not be toggled
 * under "noDepts", both as serialized ArrayList<Integer>. Tapping a row toggles its id in
 * selectedDeptIds and redraws the list, while the adapter reads both lists to draw each row. The
 * confirm button sends the selection back under "selectDepts" with RESULT_OK.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussListActivity;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.bean.response.DeptBean;
import com.telvorix.lbt.dao.DeptDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门
 */
public class DeptChooseActivity extends BaseBussListActivity {

	/**
	 * 数据库操作实体
	 */
	private DeptDao deptDao;

	/**
	 * Loaded once in initIntentData and never reloaded, since pull refresh and load-more are
	 * turned off.
	 */
	private ArrayList<DeptBean> depts;

	/**
	 * 已经选择的
	 */
	private ArrayList<Integer> selectedDeptIds;

	/**
	 * 不可选的
	 */
	private ArrayList<Integer> disabledDeptIds;

	/**
	 * 适配器
	 */
	private DeptAdapter deptAdapter;

	@Override
	public void initLayout() {
		super.initLayout();
		setTitleBarEnabled(true);
		activity = this;
		initClassName(activity);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		deptDao = new DeptDao(activity);
		sureButton.setVisibility(View.VISIBLE);
		setPullRefreshEnabled(false);
		listView.setPullLoadEnable(false);
		depts = deptDao.queryAllDepts();
		// With no departments, only the empty-data state is shown. No adapter is set and both id
		// lists stay null, so confirming returns a null "selectDepts".
		if (depts == null || depts.isEmpty()){
			showDataToastState(10002);
		}else {
			// Each list falls back to a new empty ArrayList when its extra is absent, so later
			// contains calls never see null once departments exist.
			if (getIntent()!=null && getIntent().getExtras()!= null && getIntent().getExtras().getSerializable("selectDepts") != null){
				selectedDeptIds = (ArrayList<Integer>) getIntent().getExtras().getSerializable("selectDepts");
			}else {
				selectedDeptIds = new ArrayList<>();
			}
			if (getIntent()!=null && getIntent().getExtras()!= null && getIntent().getExtras().getSerializable("noDepts") != null){
				disabledDeptIds = (ArrayList<Integer>) getIntent().getExtras().getSerializable("noDepts");
			}else {
				disabledDeptIds = new ArrayList<>();
			}
			deptAdapter = new DeptAdapter(activity, depts, R.layout.common_dept_choose_list_item);
			listView.setAdapter(deptAdapter);
			hideLoading();
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		sureButton.setOnClickListener(confirmListener);
	}

	/**
	 * 将选择好的部门id返回
	 */
	private View.OnClickListener confirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Returns the same list object, including incoming ids the user did not deselect.
			bundle.putSerializable("selectDepts", selectedDeptIds);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		Object obj = parent.getItemAtPosition(position);
		// A position with no data item is ignored.
		if (obj == null){

		}else {
			DeptBean dept = (DeptBean)parent.getItemAtPosition(position);
			int deptId = dept.getDeptid();
			// Taps on disabled ids change nothing, and the list is not redrawn for them.
			if (!disabledDeptIds.contains(deptId)){
				if (selectedDeptIds.contains(deptId)) {
					// remove(Object) with a boxed Integer removes by value, whereas remove(int)
					// would treat deptId as an index.
					selectedDeptIds.remove(new Integer(deptId));
				} else {
					selectedDeptIds.add(deptId);
				}
				deptAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Draws each department row, using the activity's two id lists to pick its background, icon
	 * visibility and icon image.
	 */
	private class DeptAdapter extends BaseListAdapter<DeptBean>{

		public DeptAdapter(Context context, List<DeptBean> listDatas, int resId) {
			super(context, listDatas, resId);
		}

		@Override
		public View getItemView(Context context, List<DeptBean> listDatas, int resId, int position, View convertView) {
			DeptViewHolder holder;
			// Rows are recycled, so both branches below set every visual property to clear state
			// left by the row's previous position.
			if (convertView == null) {
				holder = new DeptViewHolder();
				convertView = LayoutInflater.from(context).inflate(resId, null);
				holder.bindViews(convertView);
				convertView.setTag(holder);
			} else{
				holder = (DeptViewHolder)convertView.getTag();
			}
			DeptBean dept = (DeptBean) getItem(position);
			int deptId = dept.getDeptid();
			if (disabledDeptIds.contains(new Integer(deptId))){
				// A disabled row gets the main_color background and hides its check icon, so it
				// cannot look selectable.
				convertView.setBackgroundColor(context.getResources().getColor(R.color.main_color));
				holder.checkIcon.setVisibility(View.GONE);
			}else {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				holder.checkIcon.setVisibility(View.VISIBLE);
			}
			// The filled icon marks a selected id and the plain round icon marks an unselected
			// one. A selected id that is also disabled stays hidden.
			if (selectedDeptIds.contains(new Integer(deptId))){
				holder.checkIcon.setImageResource(R.drawable.select_img_pressed);
			}else {
				holder.checkIcon.setImageResource(R.drawable.common_round);
			}
			holder.setDeptName(dept.getDeptname());
			return convertView;
		}

		private class DeptViewHolder{

			private TextView deptNameView;

			private ImageView checkIcon;

			public void bindViews(View parent){
				this.deptNameView = (TextView)parent.findViewById(R.id.common_dept_radio_list_item_dept_name);
				this.checkIcon = (ImageView)parent.findViewById(R.id.common_dept_radio_list_item_dept_radio);
			}

			public void setDeptName(String deptName){
				// A null department name shows as an empty label instead of the recycled row's old
				// text.
				deptNameView.setText(deptName == null ? "" : deptName);
			}
		}
	}
}
