/*
 * Runs the teacher sign-in screen: it prefills saved credentials, copies a bundled database file
 * to storage when it is missing, and may trigger login by itself. A login click stores the trimmed
 * name and password in fields, shows a shared progress HUD, and calls requestVersionCheck. That
 * callback either shows a blocking update dialog or calls requestLogin, whose callback dispatches
 * on the server's return code. On success onLoginSuccess saves encrypted credentials and
 * auto-login flags, then either routes to role selection or fills the application object and local
 * stores before opening the main screen. A double back press within two seconds closes the app.
 */
package com.telvorix.lbt.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseActivity;
import com.telvorix.lbt.activity.sub.club.WebViewActivity;
import com.telvorix.lbt.activity.sub.lbt.FindPassWordActivity;
import com.telvorix.lbt.activity.sub.lbt.LoginPassWordActivity;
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
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.dao.AuthDao;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.dao.config.FileConfig;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DesUtils;
import com.telvorix.lbt.util.FileUtils2;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
	private EditText usernameEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private TextView forgotPasswordView;
	private TextView callServiceView;
	private TextView openApplyView;
	private ImageView clearNameButton;
	private ImageView togglePasswordButton;
	private TextView versionView;
	// 密码是否处于明文显示状态
	private boolean passwordVisible;
	/**
	 * Used only by the force-update dialog's button, which hands it the update bean to start the
	 * update.
	 */
	private Update updater = Update.getInstance();
	/**
	 * Created lazily on the first valid login click and reused afterwards; the version and login
	 * callbacks both dismiss it.
	 */
	private KProgressHUD progressHud;
	/**
	 * Each dialog is kept in a field so that its own button listener can dismiss it.
	 */
	private Dialog shortcutDialog, callServiceDialog,
			forceUpdateDialog;

	/**
	 * Both stores are created in initIntentData and written only by onLoginSuccess on the
	 * single-role path.
	 */
	private AuthDao menuStore;
	private UnitDao unitStore;

	/**
	 * Set by the login click handler before the version check; requestLogin sends them, and the
	 * weak-password check reads password.
	 */
	private String loginName;
	private String password;
	private Dialog weakPasswordDialog = null;

	@Override
	public void initLayout() {
		setContentView(R.layout.login);
		this.activity = LoginActivity.this;
		setClassName("LoginActivity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place while the base class's
		// onCreate runs.
		needLogin = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initTitleBar() {
		loginButton = (Button) findViewById(R.id.login_btnEnter);
		usernameEdit = (EditText) findViewById(R.id.login_edtUsername);
		passwordEdit = (EditText) findViewById(R.id.login_edtPassword);
		forgotPasswordView = (TextView) findViewById(R.id.login_findpassword);

		clearNameButton = (ImageView) findViewById(R.id.login_close);
		togglePasswordButton = (ImageView) findViewById(R.id.login_pwd_eye);
		versionView = (TextView) findViewById(R.id.tv_login_version_name);
		callServiceView = (TextView) findViewById(R.id.login_call2);
		openApplyView = (TextView) findViewById(R.id.login_open);
		// The shortcut prompt is shown while the views are being bound; createShortcut asks only
		// once.
		createShortcut();
	}

	@Override
	public void initViewStyle() {

	}

	@Override
	public void initListener() {
		// Each view gets its own listener instance, but all of them dispatch on the clicked view's
		// id in one switch.
		loginButton.setOnClickListener(new LoginClickListener());
		forgotPasswordView.setOnClickListener(new LoginClickListener());
		usernameEdit.addTextChangedListener(usernameWatcher);
		passwordEdit.addTextChangedListener(passwordWatcher);

		clearNameButton.setOnClickListener(new LoginClickListener());
		togglePasswordButton.setOnClickListener(new LoginClickListener());
		callServiceView.setOnClickListener(new LoginClickListener());
		openApplyView.setOnClickListener(new LoginClickListener());

	}

	private TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only afterTextChanged does any work, so the button look follows every edit,
			// including programmatic setText calls.
			updateLoginButton();
		}
	};

	private TextWatcher usernameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon's visibility changes only when the text crosses between empty and
			// non-empty.
			updateLoginButton();

			if (s.length() > 0) {
				if (clearNameButton.getVisibility() == View.INVISIBLE)
					clearNameButton.setVisibility(View.VISIBLE);
			} else {
				if (clearNameButton.getVisibility() == View.VISIBLE)
					clearNameButton.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Only the background changes and the button stays clickable, so the click handler repeats the
	 * check. For example, a username of two spaces counts as non-empty here, but the handler trims
	 * it to "" and shows the empty-input toast.
	 */
	public void updateLoginButton() {

		if (!TextUtils.isEmpty(usernameEdit.getText())
				&& !TextUtils.isEmpty(passwordEdit.getText())) {
			loginButton.setBackgroundResource(R.drawable.btn_login_item);

		} else {
			loginButton.setBackgroundResource(R.drawable.btn_login_item_gray);
		}
	}

	@Override
	public void initIntentData() {
		// An isAuto extra of true skips prefill, the database copy and auto-login; only the final
		// button refresh runs.
		versionView.setText("版本号：v" + MiscUtils.getVersionName(this));
		menuStore = new AuthDao(activity);
		unitStore = new UnitDao(activity);

		boolean isAuto = false;
		if (this.getIntent() != null) {
			isAuto = this.getIntent().getBooleanExtra("isAuto", false);
		}
		if (!isAuto) {
			boolean savePassword = CommonUtils.getBoolean(activity,
					"CFG_SAVEPASSWORD", false);
			boolean autoLogin = CommonUtils.getBoolean(activity,
					"CFG_AUTOLOGIN", false);
			// Saved values are DES ciphertexts produced by onLoginSuccess with the same key. If
			// the password fails to decrypt, the username may already be filled in; the exception
			// is only printed.
			if (savePassword) {
				String loginName = CommonUtils.getString2(activity,
						"CFG_LOGINNAME", "");
				String loginPassword = CommonUtils.getString2(activity,
						"CFG_LOGINPASSWORD", "");
				try {
					usernameEdit.setText(DesUtils.decryptDes(loginName, "CHANGEME"));
					passwordEdit.setText(DesUtils.decryptDes(loginPassword, "CHANGEME"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 文件不存在时从assets中复制
			try {
				// The directory and file name are joined with no separator added between them.
				File dbfile = new File(FileConfig.fileDir
						+ FileConfig.fileName);
				boolean exists = dbfile.exists();

				if (!exists) {
					InputStream is = getResources().getAssets().open(FileConfig.fileName,
							Context.MODE_PRIVATE);
					File bkupFolder = new File(FileConfig.fileDir);
					if (!bkupFolder.exists()) {
						bkupFolder.mkdirs();
					}

					FileOutputStream out = new FileOutputStream(
							FileConfig.fileDir + FileConfig.fileName);

					// The asset is copied in 4096-byte chunks; the loop ends when read returns -1
					// at end of stream.
					byte[] buffer = new byte[4096];
					int read;
					while ((read = is.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
					out.flush();
					out.close();
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A login flag of 1002 returns before auto-login and the final refresh. The setText
			// calls above have already refreshed the button through the text watchers.
			Bundle data = getIntent().getExtras();
			if (data != null) {
				if (data.getInt("BUNDLE_KEY_LOGIN_FLAG") == 1002) {
					return;
				}
			}

			// Auto-login simulates a click, so it passes through the same validation and the
			// version-check-then-login chain.
			if (autoLogin) {
				// 自动登录
				loginButton.performClick();
			}
		}

		updateLoginButton();
	}

	/**
	 * 登录前检查版本，版本过低时提示强制更新
	 */
	private void requestVersionCheck() {
		// App flag "4" and the installed version code go to the version endpoint;
		// VersionCheckCallback decides whether login may continue.
		Map params = new HashMap();
		params.put("appFlag", "4");
		params.put("oldVer", MiscUtils.getVersionCode(activity) + "");
		Logger.error("oldVer: " + MiscUtils.getVersionCode(activity) + "");
		final VersionCheckCallback callback = new VersionCheckCallback();
		ApiFactory.create(LbtClientApi.class).getVersionUpdate(params).enqueue(callback);
	}

	/**
	 * 版本检测返回回调
	 *
	 */
	private class VersionCheckCallback extends
			CommonCallBack<VersionUpdateAndroidData> {

		@Override
		public void onresponse(
				Call<VersionUpdateAndroidData> call,
				Response<VersionUpdateAndroidData> response) {
			// A null body hides the HUD without any toast, and login does not proceed.
			if (response == null || response.body() == null) {
				progressHud.dismiss();
				return;
			}
			VersionUpdateAndroidData data = response.body();
			if (data == null) {
				CommonUtils.showShortToast(activity, "检测版本更新失败");
				progressHud.dismiss();
				return;
			}
			// Code 10000 forces an update only when isforce is 1 and the server version is newer.
			// With an installed version of 35, a newver of 36 blocks login behind the dialog,
			// while 35 goes straight on to requestLogin. Code 10002 also logs in; any other code
			// stops with a toast.
			switch (data.getRtnCode()) {
			case 10000:
				if (data.getRtnData() != null && data.getRtnData().size() > 0) {
					VersionUpdateBean update = data.getRtnData().get(0);
					int oldVer = MiscUtils.getVersionCode(activity);
					if (update != null && update.getIsforce() != null) {
						if (update.getIsforce().intValue() == 1
								&& update.getNewver().intValue() > oldVer) {
							// The HUD is hidden here because this path never reaches requestLogin.
							progressHud.dismiss();
							forceUpdateDialog = CommonUtils.showMoreDialog(
									activity,
									null,
									"亲，由于您使用的客户端版本过低，无法再使用了。请您下载并安装最新的乐贝通老师版本吧。",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Starts the update with the bean and its force flag,
											// then closes the dialog.
											updater.checkVersion(activity,
													update, update.getIsforce());
											forceUpdateDialog.dismiss();
										}
									}, false, false, true, null, null);
							// Keeps a tap outside the dialog from dismissing it, so the update
							// button is the way forward.
							forceUpdateDialog.setCanceledOnTouchOutside(false);
						} else {
							requestLogin();
						}
					} else {
						requestLogin();
					}
				} else {
					// On the paths that reach requestLogin the HUD stays visible, and
					// LoginResponseCallback dismisses it.
					requestLogin();
				}
				break;
			case 10002:
				requestLogin();
				break;
			default:
				progressHud.dismiss();
				CommonUtils.showShortToast(activity, "检测版本更新失败");
				break;
			}
		}

		@Override
		public void onfailure(Call<VersionUpdateAndroidData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "检测版本更新失败");
			progressHud.dismiss();
		}

	}

	/**
	 * Reads the loginName and password fields set by the click handler, so it must run after a
	 * valid click. Platform "4" matches the version check's app flag.
	 */
	private void requestLogin() {
		Map params = new HashMap();
		params.put("loginName", loginName);
		params.put("passWord", password);
		params.put("platform", "4");
		params.put("appver", MiscUtils.getVersionCode(activity) + "");
		params.put("phonemodel", MiscUtils.getDeviceModel());
		params.put("sysver", MiscUtils.getOsVersion());
		// Sends the device UUID in the imsi parameter, or an empty string when none is available.
		params.put("imsi",
				MiscUtils.getDeviceUuid(activity) == null ? "" : MiscUtils
						.getDeviceUuid(activity));

		final LoginResponseCallback callback = new LoginResponseCallback();

		ApiFactory.create(LbtClientApi.class).login(params).enqueue(callback);
	}

	@Override
	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	class LoginClickListener implements View.OnClickListener {

		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.login_btnEnter:
				// Both inputs are trimmed, so whitespace-only input counts as empty and
				// surrounding spaces are never sent.
				String loginName = usernameEdit.getText().toString().trim();
				String loginPwd = passwordEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(loginName)
						&& !TextUtils.isEmpty(loginPwd)) {
					if (loginName.contains("€") || loginPwd.contains("€")) {
						CommonUtils.showShortToast(activity,
								"用户名或密码中不能含有€符号");
					} else {
						// Qualified with LoginActivity.this because the local variables shadow the
						// fields of the same name.
						LoginActivity.this.loginName = loginName;
						LoginActivity.this.password = loginPwd;
						if (progressHud != null) {
							progressHud.show();
						} else {
							progressHud = CommonUtils.createProgressHud(
									activity, "正在登录请稍后...");
							progressHud.show();
						}

						// 检测更新
						requestVersionCheck();
					}
				} else {
					CommonUtils.showShortToast(activity, "用户名或密码验证为空！");
				}
				// Runs after every login click, whether the input was accepted or rejected.
				hideKeyboard();
				break;

			case R.id.login_findpassword:
				// Reuses the intent field, retargeted with setClass, instead of building a new
				// Intent.
				intent.setClass(activity, FindPassWordActivity.class);
				startActivity(intent);
				break;

			case R.id.login_close:
				// Clearing both fields makes the text watchers gray out the login button.
				clearNameButton.setVisibility(View.INVISIBLE);
				usernameEdit.setText("");
				passwordEdit.setText("");
				break;
			case R.id.login_pwd_eye:
				// passwordVisible true means plain text. The open-eye icon is shown while masked,
				// and HideReturnsTransformationMethod shows the characters.
				if (passwordVisible) {
					togglePasswordButton
							.setImageResource(R.drawable.login_eye_open);
					passwordEdit
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					passwordVisible = false;
				} else {
					togglePasswordButton
							.setImageResource(R.drawable.login_eye_close);
					passwordEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					passwordVisible = true;
				}
				break;
			case R.id.login_open:
				// Opens the in-app web view on the application form, with the module title and an
				// isApplication flag.
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("URL", "https://jinshuju.net/f/FORM_ID");
				intent.putExtra("ModuleName", "申请");
				intent.putExtra("isApplication", true);
				startActivity(intent);
				break;
			case R.id.login_call2:
				// Asks for confirmation first. ACTION_CALL dials directly rather than opening the
				// dialer, which on Android needs the CALL_PHONE permission.
				callServiceDialog = CommonUtils.showMoreDialog(activity, null,
						"确定拨打客服电话?", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								callServiceDialog.dismiss();
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:00000000"));
								startActivity(intent);
							}
						}, true, false, false, null, null);
				break;
			default:
				break;
			}
		}
	}

	private class LoginResponseCallback extends
			CommonCallBack<LoginTeacherAndroidData> {

		@Override
		public void onresponse(Call<LoginTeacherAndroidData> call,
				Response<LoginTeacherAndroidData> response) {
			// The HUD is dismissed first, so every branch below ends with it hidden.
			progressHud.dismiss();
			if (response == null || response.body() == null) {
				return;
			}
			final LoginTeacherAndroidData loginData = response.body();
			if (loginData != null) {
				switch (loginData.getRtnCode()) {
					case 10000:
						if (loginData.getRtnData() != null
								&& loginData.getRtnData().size() > 0) {
							// Before any further handling, a successful login with data deletes
							// the log directory under external storage.
							String dirPath = Environment
									.getExternalStorageDirectory().getPath()
									+ Constants.PATH_LOG;
							FileUtils2.deleteRecursively(new File(dirPath));
							// The weak-password check runs on the trimmed password sent to the
							// server. Choosing to keep the password continues with onLoginSuccess.
							// Choosing to change it sets only the token and passes the first
							// entry's teacher id to the change-password screen, so credentials and
							// auto-login are not saved on that path.
							if ((!CommonUtils.isValidPassword(password))) {
								weakPasswordDialog = CommonUtils.showMultiButtonDialog(
										activity,
										null,
										"您的密码过于简单，为了账户安全，建议您尽快修改密码！",
										2, true, "", null, "", null, "暂不修改", new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												weakPasswordDialog.dismiss();
												onLoginSuccess(loginData);
											}
										}, "去修改", new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												weakPasswordDialog.dismiss();
												((MainApplication) activity
														.getApplication()).token = loginData
														.getToken();
												intent.setClass(activity,
														LoginPassWordActivity.class);
												intent.putExtra(
														"userid",
														loginData.getRtnData()
																.get(0)
																.getiTeacherId());
												startActivity(intent);
											}
										});
							} else {
								onLoginSuccess(loginData);
							}
						} else {
							CommonUtils.showShortToast(activity, "登录失败");
						}
						break;
					case 10101:
						CommonUtils.showShortToast(activity, "用户名密码错误");
						break;
					case 10002:
						CommonUtils.showShortToast(activity, "教职工档案信息不全");
						break;
					case 10001:
						// Code 10001 shows the server's result text when present, otherwise a
						// generic failure.
						if (StringUtils.isBlank(loginData.getResult())) {
							CommonUtils.showShortToast(activity, "登录失败");
						} else {
							CommonUtils
									.showShortToast(activity, ""
											+ loginData.getResult());
						}
						break;
					default:
						CommonUtils.showShortToast(activity, "登录失败");
						break;
				}
			} else {
				CommonUtils.showShortToast(activity, "登录失败");
			}
		}

		@Override
		public void onfailure(Call<LoginTeacherAndroidData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "登录失败");
			progressHud.dismiss();
		}

	}

	/**
	 * Re-reads both edit texts, trimmed, instead of the fields. If encryption throws, null is
	 * stored. Setting both flags to true makes the next launch decrypt, prefill and auto-click.
	 */
	public void onLoginSuccess(LoginTeacherAndroidData response) {
		String name = null;
		String password = null;
		try {
			name = DesUtils.encryptDes(usernameEdit.getText().toString()
					.trim(), "CHANGEME");
			password = DesUtils.encryptDes(passwordEdit.getText().toString()
					.trim(), "CHANGEME");
		} catch (Exception e) {
			e.printStackTrace();
		}
		CommonUtils.putString(activity, "CFG_LOGINNAME", name);
		CommonUtils.putString(activity, "CFG_LOGINPASSWORD", password);
		CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", true);
		CommonUtils.putBoolean(activity, "CFG_SAVEPASSWORD", true);
		// More than one teacher entry sends the whole list to role selection without touching
		// session data, and this screen stays open. With exactly one entry, the story path, token,
		// teacher id, school id and group id go onto the application object.
		if (response.getRtnData().size() > 1) {
			// 教师信息数量大于1，跳转到选择角色界面
			Intent intent = new Intent(activity, ChooseRoleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("infos",
					(Serializable) response.getRtnData());
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			// 添加床头故事
			if (!StringUtils.isBlank(response.getvStoryPath())) {
				((MainApplication) activity.getApplication())
						.setBedStoryPath(response.getvStoryPath());
			}

			// 保存登录信息
			((MainApplication) activity.getApplication()).token = response
					.getToken();
			((MainApplication) activity.getApplication()).teacherId = response
					.getRtnData().get(0).getiTeacherId() + "";
			((MainApplication) activity.getApplication()).schoolId = response
					.getRtnData().get(0).getiSchoolId() + "";
			((MainApplication) activity.getApplication()).groupid = response
					.getRtnData().get(0).getGroupId();
			// The first entry is enriched with the response-level group and attention user ids
			// before it is used.
			LoginTeacher loginInfo = response.getRtnData().get(0);
			loginInfo.setGroup(response.getGroup());
			if (response.getAttUserIds() != null) {
				loginInfo.setAttUserIds(response.getAttUserIds());
			}

			// A blank phone also routes to role selection, even with a single entry.
			if (StringUtils.isBlank(loginInfo.getPhone())) {
				Intent intent = new Intent(activity, ChooseRoleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("infos",
						(Serializable) response.getRtnData());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// Remembers the last school, teacher and role so later screens can restore them.
				CommonUtils.putInt(activity, "CFG_LASTSCHOOLID",
						loginInfo.getiSchoolId().intValue());
				CommonUtils.putInt(activity, "CFG_LASTTEACHERID",
						loginInfo.getiTeacherId().intValue());
				CommonUtils.putInt(activity, "CFG_LASTROLE",
						loginInfo.getRoleId().intValue());
				CommonUtils.putString(activity, "CFG_LASTROLENAME",
						loginInfo.getRoleName());
				((MainApplication) activity.getApplication())
						.setLoginTeacher(loginInfo);
				((MainApplication) activity.getApplication()).iCurrRoleId = loginInfo
						.getRoleId();
				// Stores a one-element role list built from this entry; modules are keyed by
				// school and teacher ids.
				UserRoleBean role = new UserRoleBean();
				ArrayList<UserRoleBean> roles = new ArrayList<UserRoleBean>();
				role.setText(loginInfo.getRoleName());
				role.setValue(loginInfo.getRoleId());
				roles.add(role);
				menuStore.insertRoles(roles);
				menuStore.insertModules(loginInfo.getModules(),
						loginInfo.getiSchoolId().intValue(), loginInfo
								.getiTeacherId().intValue());
				unitStore.insertUnits(loginInfo.getUnits());
				// Only this single-role, phone-present path opens the main screen and finishes the
				// login screen.
				startActivity(new Intent(activity, MainActivity.class));
				finish();
			}
		}
	}

	/**
	 * The flags are static, so they are shared by all instances and outlive recreation of this
	 * screen.
	 */
	private static Boolean backPressedOnce = false;
	//判断退出计时是否已过期
	private static Boolean exitTimerExpired = false;
	//退出程序计时
	Timer exitTimer = new Timer();
	/**
	 * A TimerTask can be scheduled only once; exitTimerExpired keeps this single task from being
	 * scheduled a second time.
	 */
	TimerTask exitTimerTask = new TimerTask() {
					//计时结束后
					@Override
					public void run() {
						//重置已按过一次退出键标志
						LoginActivity.backPressedOnce = false;
						//已过期标志
						LoginActivity.exitTimerExpired = true;
					}
				};

	/**
	 * First back press: set the flag, show a toast, and schedule the reset for 2000 ms unless the
	 * timer has expired. A second press before the reset exits. For example, a press at 0 s and
	 * another at 1 s exit. With no second press, the task clears the flag at 2 s and marks the
	 * timer expired, so a later press sets the flag without scheduling, and the following press
	 * exits whenever it comes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key press, not only back.
		loginButton.setClickable(true);
		//后退键需连按两次才退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//判断是否还未按过一次
			if (!backPressedOnce) {
				//已按过一次
				backPressedOnce = true;
				// 显示提示信息
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				//计时器是否过期
				if (!exitTimerExpired) {
					//没过期则计时两秒钟
					exitTimer.schedule(exitTimerTask, 2000);
				}
			} else {
				//退出程序
				Intent taskService = new Intent(activity,TaskService.class);
				//停止服务
				activity.stopService(taskService);
				//关闭界面
				activity.finish();
				//遍历后台所有activity
				for(BaseActivity childAct : TaskService.getActivities()){
					// Skips null entries while finishing each activity that TaskService tracks.
					if(childAct != null){
						//关闭
						childAct.finish();
					}
				}
				// Runs after the service is stopped and the activities are finished.
				app.finishActivity();
			}
		}
		// Returns false for every key, including back.
		return false;
	}

	/**
	 * The "shortcut" preference at 0 shows the prompt. It is set to 1 right after the prompt is
	 * shown, whatever the user picks, so the prompt appears only once.
	 */
	private void createShortcut() {
		int i = CommonUtils.getInt(LoginActivity.this,
				"shortcut", 0);
		if (i == 0) {
			shortcutDialog = CommonUtils.showMoreDialog(LoginActivity.this,
					null, "是否创建快捷方式", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Builds the launcher's install-shortcut broadcast. It wraps a
							// MAIN/LAUNCHER intent for WelcomeActivity with the app name, icon and
							// a duplicate extra of false.
							Intent intent = new Intent(
									"com.android.launcher.action.INSTALL_SHORTCUT");
							Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
									.fromContext(activity,
											R.drawable.desktop_icon);
							Intent launcherIntent = new Intent(
									"android.intent.action.MAIN");
							launcherIntent.setClass(activity, WelcomeActivity.class);
							launcherIntent
									.addCategory("android.intent.category.LAUNCHER");
							intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "乐贝通老师版");
							intent.putExtra("duplicate", false);
							intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
									iconRes);
							intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
									launcherIntent);
							sendBroadcast(intent);
							shortcutDialog.dismiss();
						}
					}, true, false,
					false, null, null);
			CommonUtils
					.putInt(LoginActivity.this, "shortcut", 1);
		}

	}

}
