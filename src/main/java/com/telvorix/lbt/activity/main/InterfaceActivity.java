/*
 * Entry screen that takes a launch URI carrying a user id, role and encrypted access token,
 * decrypts the token and accepts it only when its fields match the URI and its timestamp is within
 * 30 minutes of now. On acceptance it copies a bundled asset file into FileConfig's directory if
 * absent, starts TaskService, and then either reopens a running MainActivity or asks the server
 * about updates. The version callback may stop on a forced-update dialog; otherwise login() runs,
 * and its callback passes teacher records to handleLoginData. That method opens role selection,
 * finishes login from a single record, or re-logs with the stored role through loginWithRole and
 * LoginCallback. Successful paths write token, teacher, school and role into MainApplication and
 * into AuthDao/UnitDao before opening MainActivity; most failures end on LoginActivity.
 */
package com.telvorix.lbt.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import cn.jpush.android.api.InstrumentedActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvorix.lbt.R;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.bean.response.LoginTeacherAndroidData;
import com.telvorix.lbt.bean.response.UserRoleBean;
import com.telvorix.lbt.bean.response.VersionUpdateAndroidData;
import com.telvorix.lbt.bean.response.VersionUpdateBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.common.Update;
import com.telvorix.lbt.dao.AuthDao;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.dao.config.FileConfig;
import com.telvorix.lbt.network.RetrofitHelper;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.AesDecryptor;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.FileUtils2;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动入口，校验外部传入的访问令牌，通过则复制资源文件并自动登录
 */
public class InterfaceActivity extends InstrumentedActivity {

	/** 自动更新控件 */
	private Update updater = Update.getInstance();
	/** 获取部分后台数据的网络接口 */
	private Retrofit api = RetrofitHelper.getRetrofit();
	/** 主界面上下文 */
	private InterfaceActivity activity;
	/** 用户id，用于自动登录 */
	private String userId;
	/**
	 * Taken from the URI's "role" parameter and compared with the second field of the decrypted
	 * token; not used after onCreate.
	 */
	private String role;
	/**
	 * Raw encrypted token from the "accesstoken" parameter; a blank value sends the user straight
	 * to the login screen.
	 */
	private String accessToken;
	/** 版本更新提示框 */
	private Dialog versionDialog;

	/**
	 * The callbacks below reach the screen through the activity field, which is only set here, so
	 * every network call is started after it has a value.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏
		setContentView(R.layout.welcome);
		activity = this;

		// A launch without data, for example from the home screen, takes the final else branch and
		// shows the login screen.
		Uri uri = getIntent().getData();
		if (uri != null) {
			userId = uri.getQueryParameter("");
			role = uri.getQueryParameter("role");
			accessToken = uri.getQueryParameter("accesstoken");
			if (!StringUtils.isBlank(accessToken)) {
				String tocken;
				try {
					tocken = AesDecryptor.decrypt(accessToken,"");
					// The decrypted token must hold at least four comma-separated fields; with
					// fewer, indexing throws and the catch below sends the user to the login
					// screen, as does a non-numeric fourth field.
					String[] toks = tocken.split(",");
					// 令牌须在30分钟内有效
					boolean check = ((toks[0].equals(userId))
							& (toks[1].equals(role)) & (toks[2].equals("")))
							& (Math.abs(System.currentTimeMillis()
									- Long.parseLong(toks[3]))) < 30 * 60 * 1000;
					// The fourth field is a millisecond timestamp, and the absolute difference
					// allows skew in both directions: with now at 2,000,000 and a token time of
					// 500,000 the gap is 1,500,000, below the 1,800,000 limit, so the check
					// passes.
					if (check) {
						// 校验通过
						try {
							// 复制assets中的文件
							File file = new File(FileConfig.fileDir
									+ FileConfig.fileName);
							// The copy runs only when the target file is missing, so a file
							// already present is never overwritten on later launches.
							if (!file.exists()) {
								InputStream is = getResources().getAssets()
										.open(FileConfig.fileName,
												Context.MODE_PRIVATE);
								// 创建输出流
								File filedir = new File(FileConfig.fileDir);
								// mkdirs also creates any missing parent folders, which
								// FileOutputStream would not do itself.
								if (!filedir.exists()) { // 如果该目录不存在，创建
									filedir.mkdirs();
								}

								FileOutputStream fos = new FileOutputStream(
										FileConfig.fileDir+FileConfig.fileName );
								// 将assets中的内容写入到输出流中
								byte[] buffer = new byte[4096];
								int len = 0;
								// Copies in 4096-byte chunks until read returns no more bytes;
								// only the len bytes actually read are written from each chunk.
								while ((len = is.read(buffer)) > 0) {
									fos.write(buffer, 0, len);
								}
								fos.flush();
								fos.close();
								is.close();
							}
						} catch (IOException e) {
							//跳转到登陆界面
							CommonUtils.showShortToast((Context) activity,
									"");
							// A failed copy abandons auto-login and returns early, so the
							// screen-width value at the end of onCreate is not stored on this
							// path.
							Intent intent = new Intent(activity,
									LoginActivity.class);
							intent.putExtra("isAuto", true);
							startActivity(intent);
							activity.finish();
							return;
						}
						// TaskService is started before the activity check below, since
						// findActivity is a static lookup on that service class.
						Intent intent = new Intent();
						intent.setClass(this, TaskService.class);
						startService(intent);

						// When the process still holds a MainActivity, version checking and login
						// are skipped and the existing session is reused.
						if (TaskService.findActivity("MainActivity") != null) {
							// 如果应用进程存在mainactivity
							startActivity(new Intent(activity, MainActivity.class));
							this.finish();
						} else {
							// 进程不存在，检查版本
							checkVersion();
						}
					} else {
						// Token fields did not match or the timestamp was older than 30 minutes;
						// the login screen is opened with isAuto set.
						CommonUtils.showShortToast((Context) activity,
								"");
						Intent intent = new Intent(activity, LoginActivity.class);
						intent.putExtra("isAuto", true);
						startActivity(intent);
						activity.finish();
					}
				} catch (Exception e) {
					// Catches decryption failures and the index or number errors from a malformed
					// token.
					e.printStackTrace();
					CommonUtils.showShortToast((Context) activity,
							"");
					Intent intent = new Intent(activity, LoginActivity.class);
					intent.putExtra("isAuto", true);
					startActivity(intent);
					activity.finish();
				}
			} else {
				CommonUtils.showShortToast((Context) activity,
						"");
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("isAuto", true);
				startActivity(intent);
				activity.finish();
			}
		} else {
			
			CommonUtils.showShortToast((Context) this,
					"");
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("isAuto", true);
			startActivity(intent);
			activity.finish();
		}
		// Reached on every branch except the IOException return, so the value is saved even when
		// the screen is already finishing; with a width of 1080 it stores 864.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		CommonUtils
				.putInt(this, "SILDING_WIDTH", (int) (width * 0.8));	
	}

	// ------version update-----------------------------------------------------------------------
	private void checkVersion() {
		// The request carries the installed version code so the server can answer with update
		// data; the call runs asynchronously and the result arrives in VersionCheckCallback.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appFlag", "4");
		map.put("", MiscUtils.getVersionCode(this) + "");
		api.create(LbtClientApi.class)
				.getVersionUpdate(map)
				.enqueue(new VersionCheckCallback());
	}

	/**
	 * Decides between a forced update, auto-login and the login screen from the server's return
	 * code.
	 */
	private class VersionCheckCallback extends
			CommonCallBack<VersionUpdateAndroidData> {

		@Override
		public void onresponse(Call<VersionUpdateAndroidData> call,Response<VersionUpdateAndroidData> response) {
			// With a null response or body no branch runs, so the welcome layout stays shown.
			if (response!=null&&response.body() != null) {
				VersionUpdateAndroidData data = response.body();
				if (data != null) {
					// Both 10000 and 10002 go on to login(); any other code shows the update-check
					// failure and returns to the login screen.
					switch (data.getRtnCode()) {
					case 10000:
						if (data.getRtnData() != null
								&& data.getRtnData().size() > 0) {
							final VersionUpdateBean versionBean = data.getRtnData().get(0);
							int curver = MiscUtils.getVersionCode(activity);
							if (versionBean != null) {
								if (versionBean.getIsforce() != null) {
									// Only the first entry of the returned list is read; isforce
									// is null-checked before being unboxed. With isforce 1, newver
									// 15 and an installed version of 12 the dialog appears; with
									// isforce 0 or newver 12 login continues.
									if (versionBean.getIsforce() == 1
											&& versionBean.getNewver() > curver) {
										// The click hands the bean to the shared Update instance
										// and closes the dialog; the return below keeps login from
										// running while the dialog is shown.
										versionDialog = CommonUtils.showMoreDialog(activity, null, "亲，由于您使用的客户端版本过低，无法再使用了。请您下载并安装最新的星辰老师版本吧。", new View.OnClickListener() {
					    					@Override
					    					public void onClick(View v) {
												updater.checkVersion(activity, versionBean, versionBean.getIsforce());
												versionDialog.dismiss();
											}
										}, false, false, true, null, null);
										return;
									}
								}
							}
						}
						// 最后进入login, token为空
						login();
						return;
					case 10002:
						login();
						return;
					default:
						gotoLoginActivity();
						CommonUtils.showShortToast((Context) activity,
								"检测版本更新失败");
						return;
					}
				} else {
					CommonUtils.showShortToast((Context) activity,
							"检测版本更新失败");
					gotoLoginActivity();
				}
			}
		}

		@Override
		public void onfailure(
				Call<VersionUpdateAndroidData> call,
				Throwable arg2) {
			CommonUtils.showShortToast((Context) activity,
					"检测版本更新失败");
			gotoLoginActivity();
		}
	}

	// --------------自动登录---------------------------------------------
	private void login() {
		// Starts login with the userId read from the launch URI; the response is handled by
		// AutoLoginCallback.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId + "");
		map.put("platform", "4");
		map.put("appver", MiscUtils.getVersionCode(activity) + "");
		map.put("phonemodel", MiscUtils.getDeviceModel());
		map.put("sysver", MiscUtils.getOsVersion());
		// getDeviceUuid is called twice, and a null result is replaced so the map holds no null
		// for imsi.
		map.put("imsi",
				MiscUtils.getDeviceUuid(activity) == null ? ""
						: MiscUtils.getDeviceUuid(activity));
		api.create(LbtClientApi.class)
				.checkHeJiaoYuLoginTeacher(map)
				.enqueue(new AutoLoginCallback());
	}

	/**
	 * Handles the first login request; only code 10000 with at least one teacher record continues,
	 * and every other outcome ends on the login screen.
	 */
	private class AutoLoginCallback extends
			CommonCallBack<LoginTeacherAndroidData> {

		@Override
		public void onresponse(
				Call<LoginTeacherAndroidData> call,
				Response<LoginTeacherAndroidData> response) {
			if (response!=null&&response.body() != null) {
				LoginTeacherAndroidData data = response.body();
				if (data != null) {
					switch (data.getRtnCode()) {
					case 10000:
						if (data.getRtnData() != null
								&& data.getRtnData().size() > 0) {
							// Old log files under external storage are deleted recursively before
							// the login data is processed.
							String sd = Environment.getExternalStorageDirectory()
									.getPath();
							String logPath = sd + Constants.PATH_LOG;
							// 删除老的log文件
							FileUtils2.deleteRecursively(new File(logPath));
							
							handleLoginData(data);
						} else {
							CommonUtils.showShortToast((Context) activity,
									"");
							gotoLoginActivity();
							return;
						}
						return;
					case 10002:
						CommonUtils.showShortToast((Context) activity,
								"");
						gotoLoginActivity();
						return;
					// 10101 is the only code with a specific message about the user name or
					// password.
					case 10101:
						CommonUtils.showShortToast((Context) activity,
								"用户名密码错误");
						gotoLoginActivity();
						return;
					default:
						CommonUtils.showShortToast((Context) activity,
								"");
						gotoLoginActivity();
						return;
					}
				} else {
					CommonUtils.showShortToast((Context) activity,
							"");
					gotoLoginActivity();
				}
			}
		}

		@Override
		public void onfailure(
				Call<LoginTeacherAndroidData> call,Throwable arg2) {
			CommonUtils.showShortToast((Context) activity,
					"");
			gotoLoginActivity();
		}
	}

	/**
	 * Reads the last saved teacher, school, role, role name and JSON role list, defaulting to 0 or
	 * an empty string. A 0 or blank in any of the four checked values means no previous role was
	 * saved.
	 */
	public void handleLoginData(LoginTeacherAndroidData data) {
		int lastTeacherId = CommonUtils.getInt(this,
				"CFG_LASTTEACHERID", 0);
		int lastSchoolId = CommonUtils.getInt(this,
				"CFG_LASTSCHOOLID", 0);
		int lastRole = CommonUtils.getInt(this, "CFG_LASTROLE",
				0);
		String lastRoleName = CommonUtils.getString2(this,
				"CFG_LASTROLENAME", "");
		String lastRoleList = CommonUtils.getString2(this,
				"CFG_LASTROLELIST", "");

		// More than one teacher record means the user must pick a role, unless a complete previous
		// choice exists, in which case loginWithRole retries it.
		if (data.getRtnData().size() > 1) {
			// 一个用户需要要先选择登录角色
			if (lastTeacherId == 0 || lastSchoolId == 0 || lastRole == 0
					|| StringUtils.isBlank(lastRoleList)) {
				// The full record list is passed as a Serializable under "infos"; this activity is
				// not finished on this path.
				Intent intent = new Intent(activity, ChooseRoleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("infos", (Serializable) data.getRtnData());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// 使用上次登录的角色尝试登录
				loginWithRole(lastTeacherId, lastSchoolId, lastRole,
						lastRoleName, lastRoleList);
				return;
			}
		} else {
			// Session values are written to the shared MainApplication before the phone check, so
			// they are set even if the user then goes to role selection or the login screen.
			if (!StringUtils.isBlank(data.getvStoryPath()))
				((MainApplication) activity.getApplication()).setBedStoryPath(data.getvStoryPath());
			((MainApplication) activity.getApplication()).token = data.getToken();
			((MainApplication) activity.getApplication()).teacherId = data.getRtnData().get(0).getiTeacherId()+"";
			((MainApplication) activity.getApplication()).schoolId = data.getRtnData().get(0).getiSchoolId()+"";
			LoginTeacher loginTeacher = data.getRtnData().get(0);
			// 设置关注人id
			if(data.getAttUserIds()!=null)
				loginTeacher.setAttUserIds(data.getAttUserIds());
			// A record without a phone number follows the same choose-or-reuse logic as the
			// multi-record case.
			if (StringUtils.isBlank(loginTeacher.getPhone())) {
				if (lastTeacherId == 0 || lastSchoolId == 0 || lastRole == 0
						|| StringUtils.isBlank(lastRoleList)) {
					Intent intent = new Intent(activity,
							ChooseRoleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("infos",(Serializable) data.getRtnData());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// 使用上次登录的角色尝试登录
					loginWithRole(lastTeacherId, lastSchoolId, lastRole,
							lastRoleName, lastRoleList);
					return;
				}

			} else {
				// 检查是否是上次的登录人信息
				if (loginTeacher.getiTeacherId() != null
						&& lastTeacherId == loginTeacher.getiTeacherId()
						&& loginTeacher.getiSchoolId() != null
						&& lastSchoolId == loginTeacher.getiSchoolId()
						&& loginTeacher.getRoleId() != null
						&& lastRole == loginTeacher.getRoleId()) {
					// 直接登录
					((MainApplication) activity.getApplication())
							.setLoginTeacher(loginTeacher);
					//数据库存登记信息
					((MainApplication) activity.getApplication()).iCurrRoleId =  loginTeacher.getRoleId();
					// Only the record's own role is saved here, as a one-item list, unlike
					// LoginCallback, which saves the stored list.
					UserRoleBean urb = new UserRoleBean();
					List<UserRoleBean> roles = new ArrayList<UserRoleBean>();
					urb.setText(loginTeacher.getRoleName());
					urb.setValue(loginTeacher.getRoleId());
					roles.add(urb);
					// Roles, modules and units are written to the local database before
					// MainActivity opens, so they are stored by the time it starts.
					AuthDao authAdapter = new AuthDao(activity);
					authAdapter.insertRoles(roles);
					authAdapter.insertModules(loginTeacher.getModules(),loginTeacher.getiSchoolId(),loginTeacher.getiTeacherId());
					UnitDao mUnitDao = new UnitDao(activity);
					mUnitDao.insertUnits(loginTeacher.getUnits());
					Intent intent = new Intent(activity, MainActivity.class);
					intent.putExtra("type", android.R.attr.type);
					startActivity(intent);
					activity.finish();
				} else {
					// A record that differs from the saved teacher, school or role is not
					// auto-logged in and falls back to manual login.
					gotoLoginActivity();
				}
			}
		}
	}

	// 用上次存储的角色尝试登录
	private void loginWithRole(int lastTeacherId, int lastSchoolId,
			int lastRole, String lastRoleName, String lastRoleList) {
		// Replays the saved teacher, school and role choice to the selectTeacher call; the stored
		// role list is not sent but kept for LoginCallback.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", lastTeacherId + "");
		map.put("schoolId", lastSchoolId + "");
		map.put("roleId", lastRole + "");
		map.put("roleName", lastRoleName);
		map.put("platform", "4");
		map.put("appver", MiscUtils.getVersionCode(activity) + "");
		map.put("phonemodel", MiscUtils.getDeviceModel());
		map.put("sysver", MiscUtils.getOsVersion());
		map.put("imsi",
				MiscUtils.getDeviceUuid(activity) == null ? ""
						: MiscUtils.getDeviceUuid(activity));
		api.create(LbtClientApi.class)
				.selectTeacher(map)
				.enqueue(new LoginCallback(lastRoleList));
	}

	/**
	 * Completes a login made with a saved role and stores the saved role list, not one from the
	 * response.
	 */
	private class LoginCallback extends
			CommonCallBack<LoginTeacherAndroidData> {
		private String roleList;

		/**
		 * roleList is the JSON text read from CFG_LASTROLELIST in handleLoginData.
		 */
		public LoginCallback(String roleList) {
			this.roleList = roleList;
		}

		@Override
		public void onresponse(
				Call<LoginTeacherAndroidData> call,Response<LoginTeacherAndroidData> response) {
			if (response!=null&&response.body() != null) {
				LoginTeacherAndroidData data = response.body();
				if (data != null) {
					switch (data.getRtnCode()) {
					case 10000:
						if (data.getRtnData() != null
								&& data.getRtnData().size() > 0) {
							if (!StringUtils.isBlank(data.getvStoryPath()))
								((MainApplication) activity.getApplication())
										.setBedStoryPath(data.getvStoryPath());
							((MainApplication) activity.getApplication()).token = data
									.getToken();
							LoginTeacher loginTeacher = data.getRtnData()
									.get(0);
							// The group from the top level of the response is attached to the
							// teacher before it is stored in the application.
							loginTeacher.setGroup(data.getGroup());
							((MainApplication) activity.getApplication())
									.setLoginTeacher(loginTeacher);
							
							//数据库存登记信息
							((MainApplication) activity.getApplication()).iCurrRoleId =  loginTeacher.getRoleId();
							((MainApplication) activity.getApplication()).groupid = loginTeacher.getGroupId();
							// Rebuilds the role list from the saved JSON with Gson, using a
							// TypeToken subclass to keep the generic element type.
							List<UserRoleBean> roles = new Gson().fromJson(roleList, new TypeToken<List<UserRoleBean>>(){}.getType());
							((MainApplication) activity.getApplication()).teacherId = data.getRtnData().get(0).getiTeacherId()+"";
							((MainApplication) activity.getApplication()).schoolId = data.getRtnData().get(0).getiSchoolId()+"";
							AuthDao authAdapter = new AuthDao(activity);
							authAdapter.insertRoles(roles);
							authAdapter.insertModules(loginTeacher.getModules(),loginTeacher.getiSchoolId(),loginTeacher.getiTeacherId());
							UnitDao mUnitDao = new UnitDao(activity);
							mUnitDao.insertUnits(loginTeacher.getUnits());
							Intent intent = new Intent(activity,
									 MainActivity.class);
							startActivity(intent);
							activity.finish();
						} else {
							CommonUtils.showShortToast((Context) activity,
									"教职工档案不完整");
							gotoLoginActivity();
						}
						return;
					// An empty record list under 10000 and code 10002 both show the incomplete
					// staff-record message.
					case 10002:
						CommonUtils.showShortToast((Context) activity,
								"教职工档案不完整");
						gotoLoginActivity();
						return;
					default:
						CommonUtils.showShortToast((Context) activity,
								"");
						gotoLoginActivity();
						return;
					}
				} else {
					CommonUtils.showShortToast((Context) activity,
							"");
					gotoLoginActivity();
					return;
				}
			}
		}

		@Override
		public void onfailure(
				Call<LoginTeacherAndroidData> call,Throwable arg2) {
			CommonUtils.showShortToast((Context) activity,
					"");
			gotoLoginActivity();
		}
	}

	/**
	 * Unlike the onCreate fallbacks, this intent carries no isAuto extra; the zoom transition is
	 * applied right after finish.
	 */
	private void gotoLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
}
