/*
 * Loads the mall page in a WebView after asking LbtApiService for its address, sending the teacher
 * id and the current time in milliseconds. The WebView is configured and given its clients only
 * once that address arrives in ChildMallInfoCallback. From then on each link tap is held back: the
 * WebView client first requests the wallet through LbtClientApi, and ChildMallUrlCallback loads
 * the link afterwards. The title-bar back button and the back key both walk the WebView's history
 * before leaving the screen.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.RxBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * 童忆商城页面
 */
public class ChildMallActivity extends BaseBussActivity {

	/**
	 * Found in initTitleBar; the back handlers and the callbacks all use it, so it must be set
	 * before any of them run.
	 */
	private WebView webView;

	/**
	 * 加载布局
	 */
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.club_webview);
		this.activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	/**
	 * 加载原布局文件
	 */
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		this.webView = (WebView) findViewById(R.id.wv_vip);
	}

	/**
	 * 初始化值
	 */
	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("童忆商城");
		// 获取商城页面地址
		Map<String, Object> params = new HashMap();
		params.put("uid", this.loginTeacher.getiTeacherId());
		// The timestamp is the current wall-clock time in milliseconds, taken fresh for each
		// request.
		params.put("timestamp", Calendar.getInstance().getTimeInMillis());
		Call<String> call = this.retrofit
				.create(LbtApiService.class).autoLoginAndRedirect(params);
		call.enqueue(new ChildMallActivity.ChildMallInfoCallback());
	}

	// 监听事件
	@Override
	public void initListener() {
		super.initListener();
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back steps through the web history first and closes the screen only when no
				// earlier page remains.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * 支持返回上一个H5页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.error("tysc onDestroy");
		// On every destroy, an event named PAY_BEI_DOU_SUCCESS1 with an empty payload goes out on
		// RxBus to whatever has subscribed to it.
		RxBus.getInstance().post("PAY_BEI_DOU_SUCCESS1", "");
	}

	private class ChildMallWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			Call<AppData> call = retrofit.create(LbtClientApi.class).getWallet();
			call.enqueue(new ChildMallActivity.ChildMallUrlCallback(webView, url));
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Logger.error("get start url地址----------："+webView.getUrl());
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Progress and title updates are ignored, and JavaScript alert, prompt and confirm keep the
	 * default WebChromeClient handling.
	 */
	private class ChildMallChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

	}

	/**
	 * 商城页面地址回调
	 */
	private class ChildMallInfoCallback  implements
            Callback<String> {

		@Override
		public void onResponse(Call<String> call,
				Response<String> response) {
		    // Without a body nothing is loaded and no message is shown; only onFailure shows the
		    // toast.
		    if(response == null || response.body() == null){
		    	return;
			}
			String url = response.body();
			Logger.error("childmallurl:" + response.body());
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAllowFileAccess(false);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			// setMixedContentMode exists from API 21, so older devices keep their default handling
			// of HTTP content inside HTTPS pages.
			if (Build.VERSION.SDK_INT >= 21) {
				webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			// 设置自适应
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setAppCacheEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// The clients are attached here, just before the first load, so link interception
			// applies from the mall page onward.
			webView.setWebViewClient(new ChildMallWebViewClient());
			webView.setWebChromeClient(new ChildMallChromeClient());
			webView.loadUrl(url);
		}

		@Override
		public void onFailure(Call<String> call, Throwable throwable) {
			CommonUtils.showShortToast(activity, "获取童忆商城页面失败，请重试");
		}
	}

	private class ChildMallUrlCallback extends CommonCallBack<AppData> {
		/**
		 * Hold the WebView and link captured at interception time, since the wallet answer arrives
		 * later on a callback.
		 */
		private WebView webView;
		private String url;

		public ChildMallUrlCallback(WebView webView,String url) {
			this.webView = webView;
			this.url = url;
		}

		@Override
		public void onresponse(Call<AppData> call,
                               Response<AppData> response) {
			// A missing body is ignored. Only code 10000 loads the held-back link; any
			// other code, or a failure, leaves the current page where it is.
			AppData appData = response.body();
			if (appData == null) {
				return;
			}
			switch (appData.getRtnCode()) {
				case 10000:
					webView.loadUrl(url);
					break;
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable throwable) {

		}
	}
}
