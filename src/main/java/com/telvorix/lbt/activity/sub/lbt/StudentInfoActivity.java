/*
 * Shows a school's classes and the children of one chosen class, swapping between a class list and
 * a student list in the same screen. Setup reads the locally stored units: with none it shows the
 * empty state and hides the add and search buttons, otherwise it asks the server for the class
 * list. When classes arrive, a default class is chosen and its students are requested. Tapping the
 * header toggles the two lists, tapping a class with children reloads the students, and tapping a
 * child opens the detail screen. Coming back from the add screen reruns the retry path so both
 * lists reload.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.ClassInfoAdapter;
import com.telvorix.lbt.activity.list.lbt.StudentOrderAdapter;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.lbt.AllClassInfoAndroidData;
import com.telvorix.lbt.bean.response.lbt.AllStudentInfoAndroidData;
import com.telvorix.lbt.bean.response.lbt.ClassInfoBean;
import com.telvorix.lbt.bean.response.lbt.StudentOrdInfoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.StringUtils;
import com.telvorix.lbt.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.umeng.analytics.MobclickAgent;

/**
 * 学生信息模块Activity
 */
public class StudentInfoActivity extends BaseBussActivity {
	
	/** 班级列表控件 */
	private ListView classListView;
	/** 学生列表控件 */
	private ListView studentListView;
	/** 班级数据适配器 */
	private ClassInfoAdapter classAdapter;
	/** 学生数据适配器 */
	private StudentOrderAdapter studentAdapter;
	private TextView classNameView;
	private TextView studentCountView;
	private View headView;
	private ImageView headArrow;
	
	/** Eduunit 管理 */
	private UnitDao eduUnitManager;
	
	/**
	 * Set to true only when the server returns exactly one class, and nothing shown here sets it
	 * back to false; while true, a header tap leaves the lists as they are.
	 */
	private boolean singleClass; //仅有一个班级
	
	//记录用户选择的班级
	private String selectedClassId;
	
	/**
	 * One listener serves the header, the add button and the search button, dispatching on the
	 * clicked view's id.
	 */
	private View.OnClickListener toolbarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// The header toggles which list is visible; the arrow points up while the class list
			// is open and down while the student list is open.
			case R.id.sub_studentinfo_main_head_view:
				if (!singleClass) {
					if (classListView.getVisibility() == View.VISIBLE) {
						classListView.setVisibility(View.GONE);
						studentListView.setVisibility(View.VISIBLE);
						headArrow.setImageResource(R.drawable.sub_student_info_down);
					} else {
						classListView.setVisibility(View.VISIBLE);
						studentListView.setVisibility(View.GONE);
						headArrow.setImageResource(R.drawable.sub_student_info_up);
					}
				}
				break;
			case R.id.common_title_btnSearch:
				//跳转至新增界面，返回后刷新
				Intent intent = new Intent(activity, StudentInfoInsertActivity.class);
				// Request code 1000 is matched in onResultData, so a return from the add screen
				// triggers a full reload.
				startActivityForResult(intent, 1000);
				enterTransition();
				break;
			case R.id.common_title_btn2:
				//跳转至幼儿查询
				Intent intent2 = new Intent(activity, StudentInfoQueryActivity.class);
				startActivity(intent2);
				enterTransition();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Picking a class replaces the header text and the selected id before the students are
	 * fetched, so loadStudentList reads the new id.
	 */
	private AdapterView.OnItemClickListener classItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ClassInfoBean classInfo = (ClassInfoBean) parent.getItemAtPosition(position);
			// A class with no children only shows a toast and leaves selectedClassId and the
			// header unchanged.
			if (classInfo.getStuNum() > 0) {
				/**
				 * 展示人数大于0才查询
				 */
				selectedClassId = classInfo.getEduunitId()+"";
				classNameView.setText(StringUtils.isBlank(classInfo.getEduunitName()) ? ""
								: classInfo.getEduunitName());
				String count=classInfo.getStuNum() == 0 ? "0个宝宝"
						: classInfo.getStuNum() + "个宝宝";
				studentCountView.setText(count);
				//预先显示loading
				showLoading();
				//加载学生列表
				loadStudentList();
			} else {
				CommonUtils.showShortToast(activity, "该班级下没有学生");
			}
		}
	};
	
	private AdapterView.OnItemClickListener studentItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The row's item is checked for null before the cast.
			if(parent.getItemAtPosition(position) != null){
				StudentOrdInfoBean studentBean = (StudentOrdInfoBean) parent.getItemAtPosition(position);
				/**
				 * 学生详情
				 */
				Intent intent = new Intent(activity, StudentInfoPersonalActivity.class);
				// The detail screen receives the child's user id under "studentId" and the child's
				// name under "ModuleName".
				intent.putExtra("studentId", studentBean.getUserId());
				intent.putExtra("ModuleName", studentBean.getName());
				startActivity(intent);
				enterTransition();
			}
		}
	};

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_studentinfo_main);
		setTitleBarEnabled(true);
		activity = this;
		setClassName("StudentInfoActivity");
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		//班级列表
		classListView = (ListView) findViewById(R.id.sub_studentinfo_main_class_list);
		//学生列表
		studentListView = (ListView) findViewById(R.id.sub_studentinfo_main_list);
		//班级名称
		classNameView = (TextView) findViewById(R.id.sub_studentinfo_main_head_class);
		//学生数量
		studentCountView = (TextView) findViewById(R.id.sub_studentinfo_main_head_count);
		//切换按钮
		headView = findViewById(R.id.sub_studentinfo_main_head_view);
		headArrow = (ImageView) findViewById(R.id.sub_studentinfo_main_head_arrow);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("幼儿档案");
		titleView.setText("返回");
		//Eduunit 管理器
		eduUnitManager = new UnitDao(activity);
		searchButton.setBackgroundResource(R.drawable.seleor_main_add);
		//查询按钮
		titleButton2.setBackgroundResource(R.drawable.seleor_title_search);
		
		// The locally stored units decide whether this screen has any classes to show before any
		// server call is made.
		ArrayList<RoleEduUnitBean> classList = eduUnitManager.getUnits();
		//加载班级列表
		if(classList == null || classList.isEmpty()){
			// Code 10002 is passed to showDataToastState wherever this screen has nothing to
			// display.
			showDataToastState(10002);
			
			searchButton.setVisibility(View.GONE);
			titleButton2.setVisibility(View.GONE);
		}else{
			searchButton.setVisibility(View.VISIBLE);
			titleButton2.setVisibility(View.VISIBLE);
			loadClassList();
		}
		
		// Logs one module visit for the logged-in teacher each time the intent data is set up.
		CommonUtils.sendModuleLog(MoudleID.ModuleLogRecord.getIndex(), loginTeacher);
	}

	@Override
	public void initListener() {
		super.initListener();
		headView.setOnClickListener(toolbarClickListener);
		classListView.setOnItemClickListener(classItemClickListener);
		//事件监听
		searchButton.setOnClickListener(toolbarClickListener);
		titleButton2.setOnClickListener(toolbarClickListener);
		//学生列表点击事件监听
		studentListView.setOnItemClickListener(studentItemClickListener);
	}
	
	/**
	 * Repeats the unit check from initIntentData, so a retry with no local units again shows the
	 * empty state and hides both buttons.
	 */
	@Override
	public void onRetry() {
		super.onRetry();
		ArrayList<RoleEduUnitBean> classList = eduUnitManager.getUnits();
		//加载班级列表
		if(classList == null || classList.isEmpty()){
			showDataToastState(10002);
			
			searchButton.setVisibility(View.GONE);
			titleButton2.setVisibility(View.GONE);
		}else{
			searchButton.setVisibility(View.VISIBLE);
			titleButton2.setVisibility(View.VISIBLE);
			loadClassList();
		}
	}
	/**
	 * 班级列表
	 */
	public void loadClassList() {
		
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("schoolid", loginTeacher.getiSchoolId());
		//角色为3或4时，以所属班级id作为参数
		if(roleId == 3 || roleId == 4){
			ArrayList<RoleEduUnitBean> classList = eduUnitManager.getUnits();
			String eduunitIdstrs = "";
			for(int i=0; i<classList.size(); i++){
				int classId = classList.get(i).getValue();
				if (i == 0) {
					eduunitIdstrs = eduunitIdstrs + classId;
				}else{
					eduunitIdstrs = eduunitIdstrs +","+ classId;
				}
			}
			// With an empty unit list the string stays empty, and the eduunitIds parameter is left
			// out of the request.
			if (!StringUtils.isBlank(eduunitIdstrs)) {
				requestMap.put("eduunitIds", eduunitIdstrs);
			}
		}
		
		// The call is asynchronous, and ClassInfoCallback takes over when the reply arrives.
		Call<AllClassInfoAndroidData> classCall = retrofit.create(LbtServerApi.class).getClassInfo(requestMap);
		classCall.enqueue(new ClassInfoCallback());
	}
	
	/**
	 * 根据班级id，查询列表
	 */
	public void loadStudentList(){
		
		// Depends on selectedClassId already being set by showClassList or by a class tap.
		// Requesting page 0 with a limit of 1000 fetches the whole class in one page.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("schoolid", loginTeacher.getiSchoolId());
		requestMap.put("classid", selectedClassId);
		requestMap.put("page", 0);
		requestMap.put("limit", 1000);
		Call<AllStudentInfoAndroidData> call = retrofit.create(LbtServerApi.class).getStudentsByCondition(requestMap);
		call.enqueue(new StudentInfoCallback());
		
	}
	
	/**
	 * 展示班级列表
	 * @param rtnData 班级列表
	 */
	public void showClassList(List<ClassInfoBean> rtnData){
		// The class id saved in preferences under "SELECT_CLASS_ID" picks the default class when
		// it matches a returned class.
		int classId = PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID");
		if (rtnData != null && rtnData.size() > 0) {
			// A single returned class sets singleClass, which stops the header from toggling the
			// lists.
			if (rtnData.size() == 1) {
				singleClass = true;
			}
			//展示班级列表
			classAdapter = new ClassInfoAdapter(activity, rtnData, R.layout.sub_studentinfo_class_list_item);
			classListView.setAdapter(classAdapter);
			
			//默认选中项
			ClassInfoBean defaultBean = rtnData.get(0);
			//默认选中sharedpreferences中保存的班级
			for(ClassInfoBean vo : rtnData){
				// The first class whose id equals the saved one wins. If none match, the first
				// class in the list is used.
				if(vo.getEduunitId() == classId){
					defaultBean = vo;
					break;
				}
			}
			selectedClassId = defaultBean.getEduunitId()+"";
			classNameView.setText(StringUtils.isBlank(defaultBean.getEduunitName()) ? ""
					: defaultBean.getEduunitName());
			String count = defaultBean.getStuNum() == 0 ? "0个宝宝"
					: defaultBean.getStuNum() + "个宝宝";
			studentCountView.setText(count);
			// The students are requested only when the default class has children. Otherwise no
			// second request is made, so the loading indicator is hidden here.
			if (defaultBean.getStuNum() > 0) {
				loadStudentList();
			}else {
				hideLoading();
			}
		}else {
			showDataToastState(10002);
		}
	}
	/**
	 * 班级Ajax调用Callback
	 */
	private class ClassInfoCallback extends CommonCallBack<AllClassInfoAndroidData> {
		/**
		 * Codes 10000 and 10002 both go to showClassList, which shows the empty state itself when
		 * the list is empty. Codes 10001 and 10003 show their own states, and any other code
		 * changes nothing. A null response or body returns without touching the loading indicator.
		 */
		@Override
		public void onresponse(Call<AllClassInfoAndroidData> call,
				Response<AllClassInfoAndroidData> response) {
			if(response == null || response.body() == null){ return;}
			AllClassInfoAndroidData classInfo = response.body();
			List<ClassInfoBean> rtnData = classInfo.getRtnData();
			switch(classInfo.getRtnCode()){
			case 10000:
				showClassList(rtnData);
				break;
			case 10001:
				showDataToastState(10001);
				break;
			case 10002:
				showClassList(rtnData);
				break;
			case 10003:
				showDataToastState(10003);
				break;
			}
		}
		
		@Override
		public void onfailure(Call<AllClassInfoAndroidData> call, Throwable t) {
			// A failed request is logged, the loading indicator is hidden and the error state is shown.
			Logger.error("请求班级信息失败："+t.getMessage());
			hideLoading();
			showDataToastState(10003);
		}
		
	}
	/**
	 * 展示学生列表
	 * @param rtnData 学生列表
	 */
	public void showStudentList(List<StudentOrdInfoBean> rtnData){
		// The adapter is built on the first load and then refilled in place, so the ListView keeps
		// the same adapter across class switches.
		if(rtnData != null && rtnData.size() > 0){
			//展示学生列表
			if (studentAdapter == null) {
				studentAdapter = new StudentOrderAdapter(activity, rtnData, R.layout.sub_studentinfo_list_item);
				studentListView.setAdapter(studentAdapter);
			}else {
				studentAdapter.clearItems();
				studentAdapter.addItems(rtnData);
				studentAdapter.notifyDataSetChanged();
			}
			// The header only becomes visible once students have loaded, and the arrow is reset to
			// "down" to match the student list being shown.
			headView.setVisibility(View.VISIBLE);
			hideLoading();
			headArrow.setImageResource(R.drawable.sub_student_info_down);
		}else{
			showDataToastState(10002);
		}
	}
	
	/**
	 * 学生Ajax调用Callback
	 */
	private class StudentInfoCallback extends CommonCallBack<AllStudentInfoAndroidData> {

		/**
		 * Every handled code switches to the student list, even when only an error state is shown.
		 * Codes 10000 and 10002 pass the list to showStudentList, which handles an empty list.
		 */
		@Override
		public void onresponse(Call<AllStudentInfoAndroidData> call,
				Response<AllStudentInfoAndroidData> response) {
			if(response == null || response.body() == null){ return;}
			AllStudentInfoAndroidData classInfo = response.body();
			List<StudentOrdInfoBean> rtnData = classInfo.getRtnData();
			switch(classInfo.getRtnCode()){
			case 10000:
				showStudentList(rtnData);
				classListView.setVisibility(View.GONE);
				studentListView.setVisibility(View.VISIBLE);
				break;
			case 10001:
				showDataToastState(10001);
				classListView.setVisibility(View.GONE);
				studentListView.setVisibility(View.VISIBLE);
				break;
			case 10002:
				showStudentList(rtnData);
				classListView.setVisibility(View.GONE);
				studentListView.setVisibility(View.VISIBLE);
				break;
			case 10003:
				showDataToastState(10003);
				classListView.setVisibility(View.GONE);
				studentListView.setVisibility(View.VISIBLE);
				break;
			}
		}		
		/**
		 * A failed request logs the error, hides the loading indicator and shows the error state,
		 * without changing which list is visible.
		 */
		@Override
		public void onfailure(Call<AllStudentInfoAndroidData> call, Throwable t) {
			Logger.error("请求班级信息失败："+t.getMessage());
			hideLoading();
			showDataToastState(10003);
		}
	}
	
	@Override
	protected void onResultData(int requestCode, Intent intent, Bundle args) {
		super.onResultData(requestCode, intent, args);
		// Only the add screen's request code reloads the page. The loading indicator is shown
		// first because onRetry does not show it itself.
		if (requestCode == 1000) {
			showLoading();
			onRetry();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts Umeng page and session tracking, which is paired with the end calls in onPause.
		MobclickAgent.onPageStart(MoudleID.ModuleLogRecord.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page and session tracking started in onResume, under the same module name.
		MobclickAgent.onPageEnd(MoudleID.ModuleLogRecord.getName());
		MobclickAgent.onPause(this);
	}
}
