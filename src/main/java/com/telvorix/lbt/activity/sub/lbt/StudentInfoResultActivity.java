/*
 * Runs a paged student search through LbtServerApi using the filters passed from the query screen,
 * and lists the results in an XListView. initIntentData reads the extras and fills in every unit's
 * id when no class was given, then sends the first request. SearchCallBack takes the reply,
 * updates the total-count header and passes the rows to showStudents. The inherited extraState
 * field is the page index: onRefresh and onRetry reset it to 0, onLoadMore increments it, and
 * showStudents uses it to decide between replacing and appending rows. Tapping a row opens
 * StudentInfoPersonalActivity.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.StudentAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.lbt.AllStudentInfoAndroidData;
import com.telvorix.lbt.bean.response.lbt.StudentOrdInfoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.pullrefresh.XListView;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 档案搜索结果列表 */
public class StudentInfoResultActivity extends BaseBussActivity implements
		XListView.OnXListViewListener {
	private XListView listView;
	private StudentAdapter adapter;
	private TextView resultText;

	/**
	 * Holds either the single id from the query screen or, after initIntentData, a comma-joined
	 * list of all unit ids.
	 */
	private String classId = null;
	private String studentName;
	private String serviceType;

	private List<RoleEduUnitBean> classList;

	private UnitDao manager;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_studentinfo_search_result);
		setTitleBarEnabled(true);
		activity = this;
		setClassName("StudentInfoActivity");
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		listView = (XListView) findViewById(R.id.sub_studentinfo_search_result_list);
		resultText = (TextView) findViewById(R.id.sub_studentinfo_search_result_text);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();

		manager = new UnitDao(activity);
		centerTitleView.setText("搜索结果");

		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle b = getIntent().getExtras();
			studentName = b.getString("name"); // 姓名
			classId = b.getString("classId"); // 班级id
			serviceType = b.getString("serviceType"); // 套餐类型
		}
		classList = manager.getUnits();
		// With no class chosen, the search covers every unit from UnitDao; units with values 3 and
		// 7 give "3,7".
		if (StringUtils.isBlank(classId)) {
			StringBuilder builder = new StringBuilder();
			for (RoleEduUnitBean c : classList) {
				// The first value goes in bare and each later one gets a comma prefix, so the
				// string has no leading separator.
				if (builder.toString().length() == 0) {
					builder.append(c.getValue());
				} else {
					builder.append("," + c.getValue());
				}
			}
			classId = builder.toString().trim();
			Logger.error("classId: " + classId);
		}

		loadStudents(); // 加载档案列表
	}

	@Override
	public void initListener() {
		super.initListener();
		listView.setOnItemClickListener(itemClickListener);
		listView.setXListViewListener(this);
		// Both gestures are turned off, so onRefresh and onLoadMore depend on these flags being
		// enabled.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
	}

	@Override
	public void onRetry() {
		super.onRetry();
		// A retry starts again from the first page.
		extraState = 0;
		loadStudents();
		showLoading();
	}

	/** 请求服务器获取孩子列表 */
	public void loadStudents() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classid", classId);
		// The school id is always sent, while the name and servicetype keys are added only when
		// non-blank.
		map.put("schoolid", loginTeacher.getiSchoolId());
		if (!StringUtils.isBlank(studentName)) {
			map.put("name", studentName);
		}
		if (!StringUtils.isBlank(serviceType)) {
			map.put("servicetype", serviceType);
		}
		// page starts at 0. The limit of 15 must match the 15 that showStudents uses to detect the
		// last page.
		map.put("page", extraState);
		map.put("limit", 15);
		retrofit.create(LbtServerApi.class).getStudentsByCondition(map)
				.enqueue(new SearchCallBack());
	}

	/** 展示档案列表 */
	public void showStudents(List<StudentOrdInfoBean> result) {
		// Page 0 replaces the list. An empty first page clears any existing rows and shows state
		// 10002 instead.
		if (extraState == 0) {
			if (result != null && result.size() > 0) {
				if (adapter == null) {
					adapter = new StudentAdapter(activity, result,
							R.layout.sub_studentinfo_list_item);
					listView.setAdapter(adapter);
				} else {
					adapter.clearItems();
					adapter.addItems(result);
				}
				hideLoading();
			} else {
				if (adapter != null) {
					adapter.clearItems();
				}
				showDataToastState(10002);
			}
		} else {
			if (result != null && result.size() > 0) {
				// A page shorter than 15 rows is the last one; for example, 9 rows are appended
				// and the "数据加载完毕" toast appears.
				if (result.size() < 15) {
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}
				// Appends to the adapter created when page 0 was shown.
				adapter.addItems(result);
			} else {
				CommonUtils.showShortToast(activity, "数据加载完毕");
			}
			hideLoading();
		}
	}

	@Override
	public void onRefresh() {
		extraState = 0;
		loadStudents();
	}

	@Override
	public void onLoadMore() {
		extraState++;
		loadStudents();
	}

	/** 刷新完成 */
	public void finishRefresh() {
		// Both stop calls are made because the same callback ends either a refresh or a load-more.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getTodayChineseDate());
		listView.resetState();
	}

	private class SearchCallBack extends
			CommonCallBack<AllStudentInfoAndroidData> {
		@Override
		public void onresponse(Call<AllStudentInfoAndroidData> call,
				Response<AllStudentInfoAndroidData> response) {
			// When there is no body, nothing below runs, including finishRefresh.
			if (response != null && response.body() != null) {
				hideLoading();
				List<StudentOrdInfoBean> list = new ArrayList<StudentOrdInfoBean>();
				AllStudentInfoAndroidData data = response.body();
				if (data.getRtnData() != null) {
					list = data.getRtnData();
				}
				// Total falls back to 0 when absent, so the header then reads 共搜到0个宝宝.
				long total = data.getTotal() != null ? data.getTotal() : 0;
				resultText.setText("共搜到" + total + "个宝宝");
				// Codes 10000 and 10002 both go through showStudents, while 10001 and 10003 only
				// show the matching state view. Any other code changes nothing beyond the header.
				switch (data.getRtnCode()) {
				case 10000:
					showStudents(list);
					break;
				case 10001:
					showDataToastState(10001);
					break;
				case 10002:
					showStudents(list);
					break;
				case 10003:
					showDataToastState(10003);
					break;
				}
				// Runs whatever the return code, so the list indicators and refresh time reset
				// after every reply that has a body.
				finishRefresh();
			}
		}

		@Override
		public void onfailure(Call<AllStudentInfoAndroidData> call,
				Throwable throwable) {
			hideLoading();
			Logger.error("搜索失败： " + throwable.getMessage());
			// A network failure uses the same 10001 state view as that return code.
			showDataToastState(10001);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions with no item behind them are ignored.
			if (parent.getItemAtPosition(position) != null) {
				StudentOrdInfoBean student = (StudentOrdInfoBean) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(activity,
						StudentInfoPersonalActivity.class);
				// The student's name goes out under the ModuleName key.
				intent.putExtra("studentId", student.getUserId());
				intent.putExtra("ModuleName", student.getName());
				startActivity(intent);
				enterTransition();
			}
		}
	};
}
