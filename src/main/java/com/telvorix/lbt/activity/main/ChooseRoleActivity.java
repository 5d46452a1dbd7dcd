/*
 * Lets a user with several school records pick a school and a role, then submits the choice and
 * stores the resulting session. The "infos" extra supplies the LoginTeacher records; the first
 * record and its first role are preselected. A school tap swaps in a new RoleAdapter for that
 * school's roles and resets the role to its first entry, while a role tap changes only
 * selectedRoleId and roleName. Confirm checks both ids, shows a progress HUD and posts
 * selectTeacher; LoginCallback saves ids to preferences and application fields, fills the local
 * DAOs and opens MainActivity. Both back paths clear the saved auto-login keys.
 */
package com.telvorix.lbt.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.google.gson.Gson;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseActivity;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.activity.list.lbt.RoleAdapter;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.bean.response.LoginTeacherAndroidData;
import com.telvorix.lbt.bean.response.UserRoleBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.dao.AuthDao;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseRoleActivity extends BaseActivity {

	private ListView roleListView;
	private TextView titleText;
	private List<UserRoleBean> roles;
	/**
	 * selectedRoleId, selectedTeacherId and selectedSchoolId use 0 to mean nothing chosen; confirm
	 * refuses when the teacher or role id is 0.
	 */
	private int selectedRoleId;
	private int selectedTeacherId;
	private int selectedSchoolId;
	private String roleName;
	private RoleAdapter roleAdapter;
	private SchoolAdapter schoolAdapter;
	private UnitDao unitManager;
	private AuthDao moduleStore;
	private LinearLayout backLayout;
	private LinearLayout schoolLayout;
	private TextView confirmText;
	private ListView schoolListView;
	private List<LoginTeacher> loginInfos;
	private KProgressHUD loadingDialog;

	@Override
	public void initLayout() {
		setContentView(R.layout.choose_role);
		activity = ChooseRoleActivity.this;
		initClassName(activity);
	}

	@Override
	public void onCreate(Bundle arg0) {
		// Set before super.onCreate so it is already in place while the base class's onCreate
		// runs.
		needLogin = true;
		super.onCreate(arg0);
	}

	@Override
	public void initTitleBar() {
		// initIntentData and initListener use these views, so they rely on this having run first.
		roleListView = (ListView) this.findViewById(R.id.lv_role);
		backLayout = (LinearLayout) findViewById(R.id.common_title_btnBack);
		schoolLayout = (LinearLayout) findViewById(R.id.rl_school);
		titleText = (TextView) findViewById(R.id.common_title_tvCenter);
		confirmText = (TextView) findViewById(R.id.common_title_right);
		schoolListView = (ListView) findViewById(R.id.lv_school);
	}

	@Override
	public void initIntentData() {
		titleText.setText("选择学校与角色");
		Bundle bundle = this.getIntent().getExtras();
		// Without extras no adapters or DAOs are created and the school area is hidden.
		if (bundle != null) {
			moduleStore = new AuthDao(activity);
			unitManager = new UnitDao(activity);
			confirmText.setVisibility(View.VISIBLE);
			confirmText.setText("确定");
			// The extra is expected to be a non-empty list, because get(0) follows directly.
			loginInfos = (List<LoginTeacher>) bundle.getSerializable("infos");
			schoolAdapter = new SchoolAdapter(activity, loginInfos,
					R.layout.fm_main_menu_role_list_item);
			schoolListView.setAdapter(schoolAdapter);
			schoolListView.setVisibility(View.VISIBLE);
			selectedSchoolId = loginInfos.get(0).getiSchoolId();
			selectedTeacherId = loginInfos.get(0).getiTeacherId();
			schoolListView.setOnItemClickListener(schoolClickListener);
			roles = loginInfos.get(0).getRoles();
			// If the first school has no roles, the saved last-login keys are reset and a dialog
			// is shown; selectedRoleId stays 0, so confirm is refused.
			if (roles != null && !roles.isEmpty()) {
				roleAdapter = new RoleAdapter(activity, roles,
						R.layout.fm_main_menu_role_list_item);
				roleListView.setAdapter(roleAdapter);
				UserRoleBean bean = loginInfos.get(0).getRoles().get(0);
				selectedRoleId = bean.getValue();
				roleName = bean.getText();
				roleAdapter.setSelectedRoleId(selectedRoleId);
				// Redraws the rows so the check icon appears on the preselected role.
				roleAdapter.notifyDataSetChanged();
			} else {
				CommonUtils.putInt(activity, "CFG_LASTSCHOOLID",
						0);
				CommonUtils.putInt(activity, "CFG_LASTTEACHERID",
						0);
				CommonUtils.putInt(activity, "CFG_LASTROLE", 0);
				CommonUtils.putString(activity, "CFG_LASTROLENAME", "");
				CommonUtils.showMoreDialog(activity, null, "该账号存在异常，请与管理员联系", null,
						false, false, false, null, null);
			}
		} else {
			schoolLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListener() {
		roleListView.setOnItemClickListener(roleClickListener);
		confirmText.setOnClickListener(titleClickListener);
		backLayout.setOnClickListener(titleClickListener);
	}

	@Override
	public void initViewStyle() {
	}

	/**
	 * One listener serves both title buttons and branches on the clicked view's id.
	 */
	private View.OnClickListener titleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Back clears the remembered school, teacher and role, turns auto-login off and closes
			// the screen.
			case R.id.common_title_btnBack:
				// 清除自登录记录
				CommonUtils.putInt(activity, "CFG_LASTSCHOOLID",
						0);
				CommonUtils.putInt(activity, "CFG_LASTTEACHERID",
						0);
				CommonUtils.putInt(activity, "CFG_LASTROLE", 0);
				CommonUtils.putString(activity, "CFG_LASTROLENAME", "");
				CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN",
						false);
				finish();
				break;
			case R.id.common_title_right:
				// School is checked before role, so with both missing only the school toast shows.
				if (selectedTeacherId == 0) {
					CommonUtils.showShortToast(activity, "请选择学校");
					return;
				}

				if (selectedRoleId == 0) {
					CommonUtils.showShortToast(activity, "请选择角色");
					return;
				}
				// The HUD is built once and reused on later confirms.
				if (loadingDialog == null) {
					loadingDialog = CommonUtils.createProgressHud(activity,
							"请稍候...");
				}
				loadingDialog.show();
				submitRole();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener roleClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1,
				int position, long id) {
			// Positions with no item are ignored, leaving the current selection unchanged.
			if (parent.getItemAtPosition(position) != null) {
				UserRoleBean bean = (UserRoleBean) parent
						.getItemAtPosition(position);
				selectedRoleId = bean.getValue();
				roleName = bean.getText();
				roleAdapter.setSelectedRoleId(selectedRoleId);
				roleAdapter.notifyDataSetChanged();
			}
		}
	};

	private void submitRole() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Ids are sent as strings by concatenating with an empty string, for example teacher id 42
		// becomes "42".
		params.put("userid", "" + selectedTeacherId); // 教师ID
		params.put("schoolId", "" + selectedSchoolId); // 学校ID
		params.put("roleId", "" + selectedRoleId); // 角色ID
		params.put("roleName", roleName);
		params.put("platform", "4"); // 平台
		params.put("appver", MiscUtils.getVersionCode(activity) + ""); // 版本号
		params.put("phonemodel", MiscUtils.getDeviceModel());
		params.put("sysver", MiscUtils.getOsVersion()); // 系统版本号
		// A null device UUID is sent as an empty string.
		params.put(
				"imsi",
				MiscUtils.getDeviceUuid(activity) == null ? ""
						: MiscUtils.getDeviceUuid(activity));
		// The request runs asynchronously; its result arrives in LoginCallback, which dismisses
		// the HUD.
		ApiFactory.create(LbtClientApi.class).selectTeacher(params)
				.enqueue(new LoginCallback());
	}

	private AdapterView.OnItemClickListener schoolClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1,
				int position, long id) {
			if (parent.getItemAtPosition(position) != null) {
				LoginTeacher teacher = (LoginTeacher) parent
						.getItemAtPosition(position);
				// Tapping the already selected school does nothing, so the role picked there is
				// kept.
				if (teacher.getiSchoolId() != selectedSchoolId) {
					selectedSchoolId = teacher.getiSchoolId();
					selectedTeacherId = teacher.getiTeacherId();
					// Redraws the school rows so the check icon follows selectedSchoolId.
					schoolAdapter.notifyDataSetChanged();
					roles = teacher.getRoles();
					if (roles != null && !roles.isEmpty()) {
						roleAdapter = new RoleAdapter(activity, roles,
								R.layout.fm_main_menu_role_list_item);
						roleListView.setAdapter(roleAdapter);
						// This read is reached only when the tapped school has at least one role.
						UserRoleBean bean = teacher.getRoles().get(0);
						selectedRoleId = bean.getValue();
						roleName = bean.getText();
						roleAdapter.setSelectedRoleId(selectedRoleId);
						roleAdapter.notifyDataSetChanged();
					} else {
						// With no roles the list is emptied and selectedRoleId is 0, so confirm is
						// refused.
						roleListView.setAdapter(null);
						selectedRoleId = 0;
						roleName = "";
					}
				}
			}
		}
	};

	/**
	 * Handles the selectTeacher reply; it reads loadingDialog, which the confirm branch creates
	 * before the request is sent.
	 */
	private class LoginCallback extends CommonCallBack<LoginTeacherAndroidData> {
		@Override
		public void onfailure(Call<LoginTeacherAndroidData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "请求失败");
			loadingDialog.dismiss();
		}

		@Override
		public void onresponse(Call<LoginTeacherAndroidData> call,
				Response<LoginTeacherAndroidData> response) {
			loadingDialog.dismiss();
			// With no response body nothing is shown beyond the HUD being dismissed.
			if (null != response && response.body() != null) {
				LoginTeacherAndroidData logInfo = response.body();
				if (logInfo != null) {
					switch (logInfo.getRtnCode()) {
					// 10000 counts as success only when rtnData is non-empty, and then only its
					// first record is used.
					case 10000:
						if (logInfo.getRtnData() != null
								&& logInfo.getRtnData().size() > 0) {
							// The story path is replaced only by a non-blank value.
							if (!StringUtils.isBlank(logInfo.getvStoryPath())) {
								((MainApplication) activity.getApplication())
										.setBedStoryPath(logInfo
												.getvStoryPath());
							}
							((MainApplication) activity.getApplication()).token = logInfo
									.getToken();
							LoginTeacher teacher = logInfo.getRtnData().get(0);

							((MainApplication) activity.getApplication()).groupid = teacher
									.getGroupId();
							// Group and attendance user ids come from the reply envelope and are
							// copied onto the teacher before it is stored.
							teacher.setGroup(logInfo.getGroup());
							if (logInfo.getAttUserIds() != null) {
								teacher.setAttUserIds(logInfo.getAttUserIds());
							}
							CommonUtils.putInt(activity,
									"CFG_LASTSCHOOLID", teacher
											.getiSchoolId());
							CommonUtils.putInt(activity,
									"CFG_LASTTEACHERID", teacher
											.getiTeacherId());
							CommonUtils.putInt(activity,
									"CFG_LASTROLE", teacher
											.getRoleId());
							CommonUtils.putString(activity,
									"CFG_LASTROLENAME", teacher
											.getRoleName());
							// roles is the role list of the school selected on screen, saved as
							// JSON.
							CommonUtils.putString(activity,
									"CFG_LASTROLELIST",
									new Gson().toJson(roles));
							((MainApplication) activity.getApplication())
									.setLoginTeacher(teacher);
							((MainApplication) activity.getApplication()).iCurrRoleId = teacher
									.getRoleId();
							((MainApplication) activity.getApplication()).teacherId = logInfo
									.getRtnData().get(0).getiTeacherId() + "";
							((MainApplication) activity.getApplication()).schoolId = logInfo
									.getRtnData().get(0).getiSchoolId() + "";
							// Roles, the teacher's modules keyed by school and teacher id, and
							// units are written to local storage before MainActivity opens.
							moduleStore.insertRoles(roles);
							moduleStore
									.insertModules(teacher.getModules(),
											teacher.getiSchoolId(),
											teacher.getiTeacherId());
							unitManager.insertUnits(teacher.getUnits());

							Intent intent = new Intent(activity,
									MainActivity.class);
							startActivity(intent);
							// Finishing removes this screen, so going back from MainActivity does
							// not return here.
							finish();
						} else {
							CommonUtils.showShortToast(activity, "教职工档案不完整");
						}
						break;
					// 10002 shows the same incomplete-record toast as a success reply with no
					// data.
					case 10002:
						CommonUtils.showShortToast(activity, "教职工档案不完整");
						break;
					default:
						CommonUtils.showShortToast(activity, "请求失败");
						break;
					}
				} else {
					CommonUtils.showShortToast(activity, "请求失败");
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key clears the same keys as the title back button; super still handles
		// the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 清除自登录记录
			CommonUtils.putInt(activity, "CFG_LASTSCHOOLID", 0);
			CommonUtils.putInt(activity, "CFG_LASTTEACHERID", 0);
			CommonUtils.putInt(activity, "CFG_LASTROLE", 0);
			CommonUtils.putString(activity, "CFG_LASTROLENAME", "");
			CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN",
					false);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Unlike RoleAdapter, builds each school row from scratch and reads the activity's
	 * selectedSchoolId directly, so notifyDataSetChanged after that field changes moves the check
	 * icon.
	 */
	private class SchoolAdapter extends BaseListAdapter<LoginTeacher> {

		public SchoolAdapter(Context context, List<LoginTeacher> data,
				int resId) {
			super(context, data, resId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is never reused.
			convertView = getLayoutInflater().inflate(this.layoutRes, null);
			TextView nameText = (TextView) convertView
					.findViewById(R.id.tv_list_item_name);
			ImageView checkIcon = (ImageView) convertView
					.findViewById(R.id.tv_list_item_check);

			LoginTeacher teacher = items.get(position);
			// A null school name is shown as an empty string.
			nameText.setText(teacher.getvSchoolName() == null ? "" : teacher
					.getvSchoolName());
			if (teacher != null) {
				if (teacher.getiSchoolId() == selectedSchoolId) {
					checkIcon.setVisibility(View.VISIBLE);
				} else {
					checkIcon.setVisibility(View.GONE);
				}
			} else {
				checkIcon.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
