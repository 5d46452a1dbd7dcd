/*
 * Shows one dialog chosen by the intent's "type" extra and exists only to host it. Type 0 shows a
 * full-screen WelcomeAdDialog built from the "url" and "title" extras and finishes when it closes.
 * Types 2 and 3 show a session-ended dialog. Any other type hands a serialized VersionUpdateBean
 * to Update.checkVersion. The session-ended buttons share a teardown: clear JPush alias and tags,
 * clear Glide caches, stop TaskService, reset auto-login and prefs. One button then opens
 * LoginActivity; the other exits the process. JPush reports the alias result to gotResult, which
 * retries on a timeout.
 */
package com.telvorix.lbt.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseActivity;
import com.telvorix.lbt.bean.response.VersionUpdateBean;
import com.telvorix.lbt.welcomead.WelcomeAdDialog;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.common.Update;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.NetworkUtil;
import com.telvorix.lbt.util.PrefsUtils;

import java.util.HashSet;
import java.util.Set;

public class EmptyActivity extends Activity implements TagAliasCallback{
	private Update updater = Update.getInstance();
	private Context context;
	protected MainApplication app;
	/**
	 * Set once in onCreate and read again by showKickedDialog for the message and by onKeyDown for
	 * back handling.
	 */
	private int type;
	// Swallows the first press of the back key so the dialog cannot be dismissed
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else
				return false;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		app = (MainApplication) this.getApplication();
		app.addActivity(this);
		if(getIntent()!=null){
			// A missing "type" extra yields 0, so such an intent takes the ad branch.
			type=getIntent().getIntExtra("type", 0);
			if(type==0){
				String url=getIntent().getStringExtra("url");
				String title=getIntent().getStringExtra("title");
				WelcomeAdDialog waitingDialog = new WelcomeAdDialog(EmptyActivity.this, R.style.custom_window_dialog,url,title);
				// The dialog's own attributes object is resized in place before show(), so the ad
				// opens at full size.
				fitWindowToScreen(waitingDialog.getWindow().getAttributes());
				waitingDialog.show();
				waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
				return;
			}else if(type==2||type==3){
				showKickedDialog();
				return;
			}else{
				if(getIntent().getExtras()!=null){
					// If checkVersion returns no dialog, the activity finishes at once. If it
					// returns one, its dismiss listener is empty, so the activity stays open after
					// the dialog closes.
					VersionUpdateBean bean=(VersionUpdateBean) getIntent().getExtras().getSerializable("bean");
					Dialog downloadDialog = updater.checkVersion(EmptyActivity.this, bean, bean.getIsforce());
					if (downloadDialog != null) {
						downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});
					} else
						finish();
				}else{
					finish();
				}
			}
		}else{
			finish();
		}
	}
	/**
	 * Both types use the comm_dialog layout and differ only in the content text.
	 */
	private void showKickedDialog() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Dialog kickedDialog = new Dialog(context, R.style.custom_window_dialog);
		View kickedView = inflater.inflate(R.layout.comm_dialog, null);
		TextView hint = (TextView) kickedView.findViewById(R.id.hint);
		TextView content = (TextView) kickedView.findViewById(R.id.content);
		Button btnOk = (Button) kickedView.findViewById(R.id.btnSure);
		Button btnCancel = (Button) kickedView.findViewById(R.id.btnCancle);
		hint.setText("\u6e29\u99a8\u63d0\u9192");
		if (type == 2) {
			content.setText("\u60a8\u7684\u8d26\u53f7\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u4e0a\u767b\u5f55\uff0c\u82e5\u5bc6\u7801\u5df2\u6cc4\u9732\uff0c\u5efa\u8bae\u60a8\u91cd\u65b0\u767b\u5f55"
					+ "\u8fdb\u5165" + "\u6211\u7684" + "-\u8bbe\u7f6e-\u5bc6\u7801\u8bbe\u7f6e"
					+ "\uff0c\u91cd\u7f6e\u65b0\u5bc6\u7801\u3002");
		} else if (type == 3) {
			content.setText("\u60a8\u957f\u65f6\u95f4\u672a\u64cd\u4f5c\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
		}
		btnOk.setText("\u9000\u51fa");
		// With the exit button hidden, only the re-login button is visible, so its handler is the
		// path normally taken.
		btnOk.setVisibility(View.GONE);
		btnCancel.setText("\u91cd\u65b0\u767b\u5f55");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clearPushTags runs first and reads app.getLoginTeacher(), so a logged-in teacher
				// must still be present here.
				clearPushTags();
				new Thread() {
					// Glide's clearDiskCache must run off the main thread, while clearMemory below
					// must run on it.
					public void run() {
						Glide.get(context).clearDiskCache();
					}
				}.start();
				Glide.get(context).clearMemory();
				Intent stopIntent = new Intent(
						context,
						TaskService.class);
				context.stopService(stopIntent);
				CommonUtils.putBoolean(context, "CFG_AUTOLOGIN",
						false);
				PrefsUtils.clearPrefs(context);
				Intent intent = new Intent(
						context,
						TaskService.class);
				context.stopService(intent);
				finish();
				BaseActivity mainActivity = TaskService
						.findActivity("MainActivity");
				CommonUtils.putBoolean(context, "CFG_AUTOLOGIN",
						false);
				if (mainActivity != null) {
					mainActivity.finish();
				}
				// Ends the whole process after this activity and any MainActivity found in
				// TaskService are finished.
				System.exit(0);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearPushTags();
				new Thread() {
					public void run() {
						Glide.get(context).clearDiskCache();
					}
				}.start();
				Glide.get(context).clearMemory();
				Intent stopIntent = new Intent(
						context,
						TaskService.class);
				context.stopService(stopIntent);
				CommonUtils.putBoolean(context, "CFG_AUTOLOGIN",
						false);
				PrefsUtils.clearPrefs(context);
				Intent intent = new Intent(
						context, LoginActivity.class);
				// LoginActivity receives flag 1002 and is started before this activity and
				// MainActivity are finished.
				intent.putExtra("BUNDLE_KEY_LOGIN_FLAG",
						1002);
				startActivity(intent);
				finish();
				BaseActivity mainActivity = TaskService
						.findActivity("MainActivity");
				if (mainActivity != null) {
					mainActivity.finish();
				}
			}

		});
		kickedDialog.addContentView(kickedView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		kickedDialog.setContentView(kickedView);
		// With outside touches ignored and the back key consumed by keyListener, the dialog stays
		// up until a button is pressed.
		kickedDialog.setCanceledOnTouchOutside(false);
		kickedDialog.setOnKeyListener(keyListener);
		kickedDialog.show();
		// set dialog width = screen width - 50;
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = kickedDialog.getWindow()
				.getAttributes();
		// Applied after show(). For example, a display width of 1080 gives a dialog width of 1030
		// pixels.
		layoutParams.width = display.getWidth() - 50;
		kickedDialog.getWindow().setAttributes(layoutParams);
	}
	// Replaces the push alias and tags with empty values, then stops push
	public void clearPushTags() {
		// Each tag is a prefix joined to Constants.VALUE_NULL. The set keeps one "follow_" entry
		// however many attended user ids there are.
		Set<String> tags = new HashSet<String>();
		tags.add("deptId_" + Constants.VALUE_NULL);
		tags.add("schoolId_" + Constants.VALUE_NULL);
		tags.add("UserType_" + Constants.VALUE_NULL);
		if (app.getLoginTeacher().getAttUserIds() != null) {
			for (Integer ids : app.getLoginTeacher().getAttUserIds()) {
				tags.add("follow_" + Constants.VALUE_NULL);
			}
		}
		setPushAlias("teacherId_" + Constants.VALUE_NULL, tags);
		// setAliasAndTags returns before JPush answers; its result arrives later in gotResult,
		// after stopPush has already been called.
		JPushInterface.stopPush(getApplicationContext());
	}
	private void setPushAlias(String alias,Set<String> tags){
		// Passing this as the callback routes the outcome to gotResult.
		JPushInterface.setAliasAndTags(context,alias,tags, this);
	}
	// Sizes the window to the full screen width and the height below the status bar
	private void fitWindowToScreen(ViewGroup.LayoutParams lp) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Rect r = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		// The height excludes the area above the visible frame. For example, heightPixels 1920 and
		// r.top 72 give a height of 1848.
		lp.height = metrics.heightPixels - r.top;
		lp.width = metrics.widthPixels;
	}
	@Override
	public void onBackPressed() {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Only type 2 consumes the back key here; every other type and key goes to the default
			// handling.
			if(type==2){
				return true;
			}else {
				return super.onKeyDown(keyCode, event);
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void gotResult(int responseCode, String alias, Set<String> tags) {
		String logs;
		switch (responseCode) {
		case 0:
			logs = "Set tag and alias success";
			Log.i("JPush", logs);
			break;
		case 6002:
			logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
			Log.i("JPush", logs);
			if (NetworkUtil.isNetworkAvailable(context)) {
				// Retries with the same alias and tags only while the network is up. Each retry
				// reports back here, so repeated timeouts keep retrying.
				JPushInterface.setAliasAndTags(context, alias, tags, this);
			}else{
				 Log.i("JPush", "No network");
			}
			break;
		// Every other code is only logged, with no retry.
		default:
			logs = "Failed with errorCode = " + responseCode;
			Log.e("JPush", logs);
		}
	}
}
