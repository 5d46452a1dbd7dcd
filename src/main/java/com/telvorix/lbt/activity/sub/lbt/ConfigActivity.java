/*
 * Settings screen for a logged-in teacher, where one shared click listener on a list of rows and a
 * logout button opens sub-screens, deletes per-teacher media folders, checks for an app update
 * over Retrofit, or logs out. The base class drives setup through initLayout, initTitleBar,
 * initIntentData and initListener. The last two use the views that initTitleBar looks up, so it
 * has to run before them. Logout resets the push alias and tags, clears Glide caches, stops
 * TaskService, turns auto-login off and returns to LoginActivity. A toggle switch stores a
 * per-teacher boolean preference.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import retrofit2.Call;
import retrofit2.Response;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseActivity;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.main.LoginActivity;
import com.telvorix.lbt.activity.sub.club.UploadActivity;
import com.telvorix.lbt.activity.sub.club.WebViewActivity;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.bean.response.VersionUpdateAndroidData;
import com.telvorix.lbt.bean.response.VersionUpdateBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.common.Update;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.dao.UploadDao;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.FileUtils2;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.NetworkUtil;
import com.telvorix.lbt.util.PrefsUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConfigActivity extends BaseBussActivity implements TagAliasCallback {

	/**
	 * 修改密码
	 */
	private RelativeLayout pwdRow;

	/**
	 * 清除缓存
	 */
	private RelativeLayout cacheRow;

	/**
	 * 检测版本更新
	 */
	private RelativeLayout updateRow;

	/**
	 * 关于乐贝通
	 */
	private RelativeLayout aboutRow;

	/**
	 * 使用帮助
	 */
	private RelativeLayout helpRow;

	/**
	 * These four rows and the six views above them all share itemClickListener, which dispatches
	 * on the view id.
	 */
	private RelativeLayout uploadRecordRow;

	private RelativeLayout feedbackRow;

	private RelativeLayout protocolRow;

	/**
	 * itemClickListener has no case for this row's id, so a tap on it falls to default and does
	 * nothing.
	 */
	private RelativeLayout networkRow;

	/**
	 * 注销
	 */
	private Button reloadButton;

	/**
	 * 信息开关
	 */
	private ToggleButton toastSwitch;

	/**
	 * Created in initIntentData. logout asks it how many unfinished uploads this teacher has, to
	 * choose which confirmation to show.
	 */
	private UploadDao uploadRecordDao;

	/**
	 * Kept in a field so the dialog's own click handler can dismiss it after handing the version
	 * to the updater.
	 */
	private Dialog forceUpdateDialog;

	private Dialog logoutDialog;

	/**
	 * Shared by the clear-cache confirmation and the unfinished-upload logout confirmation, so
	 * each handler dismisses whichever dialog was assigned last.
	 */
	private Dialog cacheDialog;

	/**
	 * Single shared Update instance that receives the version bean and its force flag on every
	 * update path in VersionUpdateCallback.
	 */
	private Update updater = Update.getInstance();

	/**
	 * Created in initIntentData and shown by the update row. VersionUpdateCallback dismisses it on
	 * every outcome. The clear-cache handler builds its own local HUD instead.
	 */
	private KProgressHUD progressHud;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_config);
		// activity is the Context that every handler and callback below uses, so it is set here,
		// before any of them can run.
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		titleView.setText("返回");
		centerTitleView.setText("设置");
		uploadRecordDao = new UploadDao(activity);
		progressHud = CommonUtils.createProgressHud(this, "请稍候...");
		// The preference key is "toast" plus the teacher id, so teacher 42 reads "toast42",
		// defaulting to false when nothing has been stored yet.
		boolean isToast = CommonUtils.getBoolean(activity, "toast" + loginTeacher.getiTeacherId(), false);
		if (isToast){
			toastSwitch.setChecked(true);
		}else {
			toastSwitch.setChecked(false);
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// Every field assigned here is used later by initIntentData and initListener, so this
		// lookup must come first.
		networkRow = (RelativeLayout) findViewById(R.id.sub_config_net);
		pwdRow = (RelativeLayout) findViewById(R.id.sub_config_pwd);
		cacheRow = (RelativeLayout) findViewById(R.id.sub_config_cache);
		updateRow = (RelativeLayout) findViewById(R.id.sub_config_update);
		aboutRow = (RelativeLayout) findViewById(R.id.sub_config_about);
		helpRow = (RelativeLayout) findViewById(R.id.sub_config_help);
		uploadRecordRow = (RelativeLayout) findViewById(R.id.sub_config_uploadrecord);
		feedbackRow = (RelativeLayout) findViewById(R.id.sub_config_feedback);
		protocolRow = (RelativeLayout) findViewById(R.id.sub_config_protocol);
		reloadButton = (Button) findViewById(R.id.sub_config_reload);
		toastSwitch = (ToggleButton) findViewById(R.id.sub_config_switch);
	}

	@Override
	public void initListener() {
		super.initListener();
		uploadRecordRow.setOnClickListener(itemClickListener);
		networkRow.setOnClickListener(itemClickListener);
		pwdRow.setOnClickListener(itemClickListener);
		cacheRow.setOnClickListener(itemClickListener);
		updateRow.setOnClickListener(itemClickListener);
		aboutRow.setOnClickListener(itemClickListener);
		helpRow.setOnClickListener(itemClickListener);
		feedbackRow.setOnClickListener(itemClickListener);
		protocolRow.setOnClickListener(itemClickListener);
		reloadButton.setOnClickListener(itemClickListener);
		toastSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Writes the same per-teacher key that initIntentData reads, so the switch state
				// survives reopening the screen.
				CommonUtils.putBoolean(activity, "toast" + loginTeacher.getiTeacherId(), b);
			}
		});
	}

	/**
	 * 检查版本更新
	 */
	private void checkUpdate() {
		// Sends appFlag "4" and the installed version code as a string, e.g. version code 25
		// becomes oldVer "25". The reply arrives asynchronously on VersionUpdateCallback.
		Map<String, Object> map = new HashMap<>();
		map.put("appFlag", "4");
		map.put("oldVer", MiscUtils.getVersionCode(activity) + "");
		Call<VersionUpdateAndroidData> call = retrofit.create(LbtClientApi.class)
				.getVersionUpdate(map);
		call.enqueue(new VersionUpdateCallback());
	}

	/**
	 * Handles the version-check reply. Each branch dismisses the HUD, then either shows a toast or
	 * passes the first version entry to the updater.
	 */
	private class VersionUpdateCallback extends CommonCallBack<VersionUpdateAndroidData>{

		@Override
		public void onresponse(Call<VersionUpdateAndroidData> call, Response<VersionUpdateAndroidData> response) {
			// A missing body dismisses the progress HUD that the update row showed and returns
			// early.
			if (response == null || response.body() == null){
				progressHud.dismiss();
				return;
			}
			VersionUpdateAndroidData data = response.body();
			if (data != null) {
				progressHud.dismiss();
				// 10000 reads the version list, 10002 and an empty list both show the up-to-date
				// toast, and any other code shows the failure toast.
				switch (data.getRtnCode()) {
                    case 10000:
                        if (data.getRtnData() != null && data.getRtnData().size() > 0){
                            // Only the first entry of the returned list is used.
                            final VersionUpdateBean versionBean = data.getRtnData().get(0);
                            int oldver = MiscUtils.getVersionCode(activity);
                            if (versionBean == null) {
                                CommonUtils.showShortToast(activity, "您的版本是最新的");
                            } else {
                                // A null force flag is passed straight through to the updater
                                // without any dialog.
                                if (versionBean.getIsforce() == null) {
                                    updater.checkVersion(activity, versionBean, versionBean.getIsforce());
                                } else {
                                    if (versionBean.getIsforce() == 1) {
                                        // With force flag 1 and a newer server version, e.g.
                                        // newver 30 against installed 25, a blocking dialog whose
                                        // only action starts the updater appears. With newver 25
                                        // or lower the updater is called directly.
                                        if (versionBean.getNewver() > oldver){
                                            forceUpdateDialog = CommonUtils.showMoreDialog(
                                                    activity, null, "亲，由于您使用的客户端版本过低，无法再使用了。请您下载并安装最新的乐贝通老师版本吧。",
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            updater.checkVersion(activity, versionBean, versionBean.getIsforce());
                                                            forceUpdateDialog.dismiss();
                                                        }
                                                    }, false, false, true, null, null);
                                        }else {
                                            updater.checkVersion(activity, versionBean, versionBean.getIsforce());
                                        }
                                    } else {
                                        updater.checkVersion(activity, versionBean, versionBean.getIsforce());
                                    }
                                }
                            }
                        }else {
                            CommonUtils.showShortToast(activity, "您的版本是最新的");
                        }
                        break;
                    case 10002:
                        CommonUtils.showShortToast(activity, "您的版本是最新的");
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "检测版本更新失败");
                        break;
                }
			}else {
				CommonUtils.showShortToast(activity, "检测版本更新失败");
			}
		}

		@Override
		public void onfailure(Call<VersionUpdateAndroidData> call, Throwable t) {
			// A network or conversion failure takes this path, which also dismisses the HUD shown
			// by the update row.
			CommonUtils.showShortToast(activity, "检测版本更新失败");
			progressHud.dismiss();
		}
	}

	/**
	 * Chooses the confirmation by whether the DAO counts any unfinished upload for this teacher.
	 * Both confirmed paths end by opening LoginActivity with flag 1002 and finishing this screen.
	 */
	public void logout(){
		// 检测数据库中是否有任务
		if (uploadRecordDao.isUnFinishTask(loginTeacher.getiTeacherId()) > 0){
			cacheDialog = CommonUtils.showMoreDialog(activity, null, "检测到您有未完成的上传是否继续？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cacheDialog.dismiss();
					// This path updates the teacher's pending upload tasks through the DAO, and
					// unlike the other path it does not call PrefsUtils.clearPrefs.
					uploadRecordDao.updateUploadByTask(loginTeacher.getiTeacherId());
					clearPushTags();
					// Glide's disk cache clear must not run on the main thread, so it gets its own
					// thread. clearMemory must run on the main thread, so it stays in the handler.
					new Thread() {
						public void run() {
							Glide.get((Context) activity).clearDiskCache();
						};
					}.start();
					Glide.get((Context) activity).clearMemory();
					Intent intent = new Intent(activity, TaskService.class);
					activity.stopService(intent);
					// Turning auto-login off makes the login screen wait for credentials instead
					// of signing straight back in.
					CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", false);
					intent = new Intent(activity, LoginActivity.class);
					intent.putExtra("BUNDLE_KEY_LOGIN_FLAG", 1002);
					startActivity(intent);
					activity.finish();
					// MainActivity is finished after LoginActivity starts so it does not stay
					// beneath it. findActivity can return null when TaskService is not tracking
					// it.
					BaseActivity mainActivity = TaskService.findActivity("MainActivity");
					if (mainActivity != null){
						mainActivity.finish();
					}
				}
				}, true, false, false, null, null);
		}else {
			logoutDialog = CommonUtils.showMoreDialog(activity, null, "注销之后您将无法接收到新消息，是否注销乐贝通老师版？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (logoutDialog != null) {
						logoutDialog.dismiss();
					}
					clearPushTags();
					new Thread() {
						public void run() {
							Glide.get((Context) activity).clearDiskCache();
						};
					}.start();
					Glide.get((Context) activity).clearMemory();
					Intent intent = new Intent(activity, TaskService.class);
					activity.stopService(intent);
					CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", false);
					// Stored preferences are wiped only on this no-pending-upload path.
					PrefsUtils.clearPrefs(activity);
					intent = new Intent(activity, LoginActivity.class);
					intent.putExtra("BUNDLE_KEY_LOGIN_FLAG", 1002);
					startActivity(intent);
					activity.finish();
					BaseActivity mainActivity = TaskService.findActivity("MainActivity");
					if (mainActivity != null){
						mainActivity.finish();
					}
				}
			}, true, false, false, null, null);
			logoutDialog.show();
		}
	}

	/**
	 * 注销时清除标签
	 */
	public void clearPushTags(){
		// The alias and every tag are rebuilt with Constants.VALUE_NULL in place of real ids. The
		// Set keeps one copy of each string, so the follow_ loop adds at most one entry.
		Set<String> set = new HashSet<>();
		set.add("deptId_" + Constants.VALUE_NULL);
		set.add("schoolId_" + Constants.VALUE_NULL);
		set.add("UserType_" + Constants.VALUE_NULL);
		if (loginTeacher.getAttUserIds() != null){
			for (Integer attId : loginTeacher.getAttUserIds()){
				set.add("follow_" + Constants.VALUE_NULL);
			}
		}
		this.setAliasAndTags("teacherId_" + Constants.VALUE_NULL, set);
		// Push is stopped right after the alias and tag request is queued. The result still
		// arrives later on gotResult.
		JPushInterface.stopPush(getApplicationContext());
	}

	private void setAliasAndTags(String tid, Set<String> tags){
		JPushInterface.setAliasAndTags(activity, tid, tags, this);
	}

	/**
	 * Callback for setAliasAndTags. Code 0 is only logged. For 6002, the case its log marks as a
	 * timeout, it resends the returned alias and tags at once if a network is available, with this
	 * object as callback again, so repeated timeouts keep retrying.
	 */
	@Override
	public void gotResult(int what, String s, Set<String> set) {
		switch (what){
			case 0:
				Log.i("JPush", "Set tag and alias success");
				break;
			case 6002:
				Log.i("JPush", "Failed to set alias and tags due to timeout. Try again after 60s.");
				if (NetworkUtil.isNetworkAvailable(activity)) {
					JPushInterface.setAliasAndTags(activity, s, set, this);
				} else {
					Log.i("JPush", "No network");
				}
				break;
			default:
				Log.e("JPush", "Failed with errorCode = " + what);
		}
	}

	/**
	 * item点击事件
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		// One Intent is reused by every case, so extras put by the help or protocol case stay on
		// it when later cases start other screens.
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.sub_config_uploadrecord:
				intent.setClass(activity, UploadActivity.class);
				startActivity(intent);
				enterTransition();
				break;

			// 修改密码
			case R.id.sub_config_pwd:
				intent.setClass(
						activity,
						SetPassWordActivity.class);
				startActivity(intent);
				enterTransition();
				break;

			// 清除缓存
			case R.id.sub_config_cache:
				// Clearing needs mounted external storage because all three folders live under its
				// root.
				if (MiscUtils.isSdCardMounted()){
					cacheDialog = CommonUtils.showMoreDialog(activity, null, "清除缓存会将已经拍摄的视频和照片，浏览记录等清除，是否清除？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cacheDialog.dismiss();
							// The three per-teacher folders are image/<id>/,
							// image/upload/temp/<id>/ and video/<id>/ under lebeitong/ on external
							// storage.
							String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lebeitong/image/" + loginTeacher.getiTeacherId() + "/";
							String imageTempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lebeitong/image/upload/temp/" + loginTeacher.getiTeacherId() + "/";
							String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lebeitong/video/" + loginTeacher.getiTeacherId() + "/";
							KProgressHUD progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
							progressHud.setCancellable(false);
							progressHud.show();
							// Deletion runs synchronously inside the click handler, between the
							// local HUD's show and dismiss.
							FileUtils2.deleteRecursively(new File(imagePath));
							FileUtils2.deleteRecursively(new File(imageTempPath));
							FileUtils2.deleteRecursively(new File(videoPath));
							progressHud.dismiss();
							CommonUtils.showShortToast(activity, "清除成功");
						}
					}, true, false, false, null, null);
				}else {
					CommonUtils.showShortToast(activity, "未检测到SD卡，无法清除缓存");
				}
				break;

			// 检测版本升级
			case R.id.sub_config_update:
				// The HUD is shown before the request and is dismissed only by
				// VersionUpdateCallback.
				progressHud.show();
				checkUpdate();
				break;

			// 关于乐贝通
			case R.id.sub_config_about:
				intent.setClass(activity, AboutActivity.class);
				startActivity(intent);
				enterTransition();
				break;

			// 使用帮助
			case R.id.sub_config_help:
				// WebViewActivity takes the page address under "URL" and the title text under
				// "ModuleName".
				intent.setClass(activity, WebViewActivity.class);
				intent.putExtra("URL", "http://help.schoolapp.example");
				intent.putExtra("ModuleName", "使用帮助");
				startActivity(intent);
				enterTransition();
				break;

			case R.id.sub_config_protocol:
				intent.setClass(activity, WebViewActivity.class);
				intent.putExtra("URL", "www.schoolapp.example/share/user_protocol.html");
				intent.putExtra("ModuleName", "用户使用协议");
				startActivity(intent);
				enterTransition();
				break;

			// 意见反馈
			case R.id.sub_config_feedback:
				intent.setClass(activity, FeedBackActivity.class);
				startActivity(intent);
				enterTransition();
				break;

			// 注销
			case R.id.sub_config_reload:
				// logout only shows a confirmation. Nothing is cleared until the user confirms.
				logout();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

}
