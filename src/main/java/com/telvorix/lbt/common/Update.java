/*
 * Shows an update prompt and downloads the new APK behind a progress dialog. checkVersion shows a
 * non-cancelable prompt only when the server's version number exceeds the installed one; its
 * update button calls startUpdate, which builds the progress dialog, keeps its views in fields and
 * calls downloadApk, whose listener and observer update those views. getInstance hands out one
 * shared instance, so each startUpdate rebinds the view fields and outputFile to its own dialog.
 * With isForce equal to 1, cancelling closes the whole app rather than the dialog.
 */
package com.telvorix.lbt.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseActivity;
import com.telvorix.lbt.activity.sub.InstallPackageActivity;
import com.telvorix.lbt.bean.response.VersionUpdateBean;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.ServiceUtils;
import com.telvorix.lbt.util.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

public class Update {

	private static Update update;
	
	private Update() {

	}

	/**
	 * Returns null without showing anything when the server version number is not greater than the
	 * installed version code (server 12, installed 12 gives null). context must be an Activity
	 * because the cancel path casts it, and isForce is unboxed for the comparison, so it must not
	 * be null.
	 */
	public Dialog checkVersion(final Context context, VersionUpdateBean versionUpdateBean,
			final Integer isForce) {

		Dialog updateDialog = null;

		int vercode = MiscUtils.getVersionCode(context);
		if (versionUpdateBean.getNewver() > vercode) {
			final String apkUrl = versionUpdateBean.getUpdateurl();
			updateDialog = new Dialog(context, R.style.update_window_dialog);
			final LayoutInflater factory = LayoutInflater.from(context);
			final View textEntryView = factory.inflate(
					R.layout.version, null);
			final Dialog dialog = updateDialog;
			ImageView update = (ImageView) textEntryView.findViewById(R.id.update);
			ImageView cancle = (ImageView) textEntryView.findViewById(R.id.cancle);
			TextView updateContent = (TextView) textEntryView.findViewById(R.id.updateContent);
			
			// Example: blank update info, size 12 and no version name give "更新内容:\n无\n\n大小:12MB".
			String content = "更新内容:\n";
			if (StringUtils.isBlank(versionUpdateBean.getUpdateinfo())) {
				content += "无\n";
			}else {
				content += StringUtils.insertNewlineAfterSemicolon(versionUpdateBean.getUpdateinfo())+"\n";
			}
			
			if (versionUpdateBean.getUpdatesize() != null) {
				content+="\n大小:"+versionUpdateBean.getUpdatesize().toString()+"MB";
			}
			
			if (!StringUtils.isBlank(versionUpdateBean.getNewvername())) {
				content += "\n版本:"+versionUpdateBean.getNewvername();
			}
			
			updateContent.setText(content);
			
			update.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// apkUrl was captured when the dialog was built; a blank URL only shows a
					// toast, and the dialog closes in both cases.
					if (!StringUtils.isBlank(apkUrl)) {
						startUpdate(context, apkUrl, isForce);
					}else {
						CommonUtils.showShortToast(context, "下载路径不正确");
					}
					dialog.dismiss();
				}
			});

			cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// With a forced update, declining shuts the app down: TaskService is stopped
					// if running, this activity and every activity TaskService tracks are
					// finished, then the application's finishActivity runs.
					if (isForce == 1) {// 1强制更新，0非强制更新

						boolean serviceBeStarted = ServiceUtils.isServiceRunning(
								context, "com.telvorix.lbt.service.TaskService");
						if (serviceBeStarted) {
							Intent intent = new Intent(context,
									TaskService.class);
							context.stopService(intent);
						}
						((Activity) context).finish();
						List<BaseActivity> activities = TaskService
								.getActivities();
						for (BaseActivity baseActivity : activities) {
							if (baseActivity != null) {
								baseActivity.finish();
							}
						}
						MainApplication app = (MainApplication) context
								.getApplicationContext();
						app.finishActivity();

					} else {
						dialog.dismiss();
					}
				}
			});
			
			// 当调用这个弹窗时绑定这个布局
			updateDialog.addContentView(textEntryView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Back presses and outside touches are ignored, so only the two buttons close the
			// prompt.
			updateDialog.setCancelable(false);
			updateDialog.setContentView(textEntryView);
			updateDialog.show();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();// 为获取屏幕宽、高
			android.view.WindowManager.LayoutParams lp = updateDialog
					.getWindow().getAttributes();
			// A 1080-pixel-wide display gives a 1000-pixel-wide dialog.
			lp.width = d.getWidth() - 80; // 宽度
			updateDialog.getWindow().setAttributes(lp);
		}
		return updateDialog;
	}

	/**
	 * 要下载的文件
	 */
	private File outputFile;
	
	/**
	 * These views belong to the latest progress dialog and are shared by its click listeners and
	 * the download callbacks.
	 */
	private TextView tv_cancel_install;
	private TextView tv_install;
	private TextView tv_repeat_install;
	
	private ProgressBar flikerprogressbar;
	
	/**
	 * Progress updates are posted while this is 0 or when the new percentage exceeds it.
	 */
	private int downloadCount = 0;

	/**
	 * Unlike checkVersion, this sets the layout and width before show() and then starts the
	 * download at once; context must be an Activity because progress is posted through
	 * runOnUiThread.
	 */
	public void startUpdate(final Context context, final String url, final Integer isForce) {

		//构建下载进度对话框
		final Dialog dialog = new Dialog(context,R.style.custom_window_dialog);

		final LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(
				R.layout.page_loadingapk, null);
		flikerprogressbar = (ProgressBar) textEntryView
				.findViewById(R.id.round_flikerbar);
		
		tv_cancel_install = (TextView) textEntryView
				.findViewById(R.id.tv_cancel_install);
		tv_install = (TextView) textEntryView
				.findViewById(R.id.tv_install);
		tv_repeat_install = (TextView) textEntryView
				.findViewById(R.id.tv_repeat_install);
		
		flikerprogressbar.setMax(100);
		
		tv_repeat_install.setText("正在下载...");
		
		tv_cancel_install.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isForce == 1) {// 1强制更新，0非强制更新
					boolean serviceBeStarted = ServiceUtils.isServiceRunning(context, "com.telvorix.lbt.service.TaskService");
					if (serviceBeStarted) {
						Intent intent = new Intent(context, TaskService.class);
						context.stopService(intent);
					}
					((Activity) context).finish();
					List<BaseActivity> activities = TaskService.getActivities();
					for (BaseActivity baseActivity : activities) {
						if (baseActivity != null) {
							baseActivity.finish();
						}
					}
					MainApplication app = (MainApplication) context.getApplicationContext();
					app.finishActivity();
				}else {
					dialog.dismiss();
				}
			}
		});
		
		tv_install.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// One button serves as install and retry, told apart only by its text: "安装"
				// launches InstallPackageActivity for the downloaded file, while any other text,
				// such as "重试" set by onError, restarts the download and restores the in-progress
				// look.
				if (tv_install.getText().toString().trim().equals("安装")) {
					if (outputFile.exists()) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						// savePath must match the file downloadApk writes, built from the same
						// Constants parts.
						intent.putExtra("savePath", Constants.SDPATH+ Constants.PATH_SDCARD_APK + "lebeitong_client.apk");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context,
								InstallPackageActivity.class);
						context.startActivity(intent);
					}
				}else {
					//重新开始下载
			        downloadApk(context,url);
			        
			        tv_repeat_install.setText("正在下载...");
			        tv_install.setVisibility(View.INVISIBLE);
			        tv_install.setText("安装");
			        flikerprogressbar.setProgress(0);
				}
			}
		});
		
		tv_repeat_install.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// 绑定这个布局
		dialog.addContentView(textEntryView, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(false);/*弹窗不消失*/
		dialog.setContentView(textEntryView);/*绑定布局*/
		
        // 宽度为屏幕宽度减去80像素
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = d.getWidth() - 80; // 宽度
        dialog.getWindow().setAttributes(lp);
        
		dialog.show();
		
		//开始执行下载任务
		downloadApk(context,url);
	}
	
	private void downloadApk(final Context context,String url) {

		DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
			
			@Override
			public void update(long bytesRead, long contentLength, boolean done) {
				// Percent done is computed in long arithmetic before the int cast, e.g. 5,242,880
				// of 10,485,760 bytes gives 50; contentLength must be positive, as a zero divisor
				// throws ArithmeticException.
				final int progress = (int) (bytesRead * 100 / contentLength);
				if (downloadCount==0||progress > downloadCount) {

					Logger.error("正在下载: "+progress);
					
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Views may only be changed on the main thread, and the listener may
							// be called from the download's thread, hence runOnUiThread.
							flikerprogressbar.setProgress(progress);
							tv_repeat_install.setText("正在下载:"+progress+"%");
						}
					});
			     }
			}
		};
		
		// The directory is created if absent and any old file under the fixed name is deleted, so
		// each download writes a fresh file to the path the install button checks.
		final File folder = new File(Constants.SDPATH+ Constants.PATH_SDCARD_APK);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		outputFile = new File(Constants.SDPATH+ Constants.PATH_SDCARD_APK+"lebeitong_client.apk");
		if (outputFile.exists()) {
			outputFile.delete();

		}
		
		Logger.error("正在下载url: "+url);
		// The download client is built on the URL's base part and then given the full URL; the
		// listener reports progress and the observer reports the end state.
		String baseUrl = StringUtils.getBaseUrl(url);
		
		DownloadAPI downApi = new DownloadAPI(baseUrl,downloadProgressListener);
		downApi.downloadAPK(url, outputFile, new Observer() {

			@Override
			public void onSubscribe(Disposable d) {
				
			}

			@Override
			public void onNext(Object o) {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				// After a failure only the relabelled retry button stays visible, so the install
				// click handler takes its download-again branch.
				tv_install.setVisibility(View.VISIBLE);
				tv_cancel_install.setVisibility(View.INVISIBLE);
				tv_repeat_install.setText("下载失败");
				tv_install.setText("重试");
			}

			@Override
			public void onComplete() {
				// Both buttons show again; the install button starts installation only while its
				// text reads "安装".
				tv_cancel_install.setVisibility(View.VISIBLE);
				tv_install.setVisibility(View.VISIBLE);
				tv_repeat_install.setText("下载完成");
			}
		});
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static Update getInstance(){
		
		if(null==update){
			update =new Update();
		}
		return update;
	}

}
