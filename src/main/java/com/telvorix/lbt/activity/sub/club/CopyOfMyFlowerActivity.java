/*
 * Shows the red-flower rules page in a WebView. The top banner is hidden, and the flower count
 * stored in preferences under "redflower" is shown above the page. A fixed path under
 * Constants.DEBUG_URL is loaded with JavaScript enabled, and the progress bar follows loading
 * until it reaches 100. The back button steps back through web history when it can, and otherwise
 * closes the activity.
 */
package com.telvorix.lbt.activity.sub.club;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.StringUtils;

public class CopyOfMyFlowerActivity extends BaseBussActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private String pageUrl;
	private RelativeLayout topBanner;
	private TextView flowerCountView;
	private String url = null;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.club_webview);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		topBanner = (RelativeLayout) findViewById(R.id.fm_main_mine_topbanner);
		webView = (WebView) findViewById(R.id.wv_vip);
		progressBar = (ProgressBar) findViewById(R.id.web_view_process);
		flowerCountView = (TextView) findViewById(R.id.tv_current_redflowernum);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		topBanner.setVisibility(View.GONE);
		// Read from preferences here rather than from the intent.
		int redFlowerNum = PrefsUtils.getIntPref(activity, "redflower");
		flowerCountView.setText("当前小红花数： "+redFlowerNum+"朵");
		centerTitleView.setText("小红花规则");
		titleView.setText("返回");
		url = Constants.DEBUG_URL + "lbt-client-server/discover/FlowerDetails.do?userType=1";

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		// setMixedContentMode exists only from Lollipop on, so older devices skip this call.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Exposes a HomeBridge instance to page scripts under the name "returnHome".
		webView.addJavascriptInterface(new HomeBridge(), "returnHome");
		// Both clients are set before loadUrl so that the first load's progress already reaches
		// progressBar.
		webView.setWebViewClient(new FlowerWebViewClient());
		webView.setWebChromeClient(new FlowerWebChromeClient());

		webView.loadUrl(url);
	}

	@Override
	public void initListener() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Goes back in web history only when there is history and pageUrl is blank; in
				// every other case the activity finishes.
				if (webView.canGoBack() && StringUtils.isBlank(pageUrl)) {
					webView.goBack();
				} else {
					CopyOfMyFlowerActivity.this.finish();
				}
			}
		});
	}

	private class FlowerWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// Once hidden at 100, the bar is not made visible again by anything in this class.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
	}

	private class FlowerWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Defers to the default, so link taps are not intercepted here.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	
	// JavaScript bridge registered as "returnHome"
	private final class HomeBridge {

		HomeBridge() {

		}

	}
}
