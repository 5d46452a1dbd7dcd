/*
 * Shows an activity's page in a WebView with a progress bar and one action button whose label and
 * behaviour come from the starting intent. initIntentData reads the URL and the isOver and isVote
 * flags, labels the button and configures the WebView. It then sends a message to urlHandler: 200
 * loads the URL, and anything else loads the bundled error page. initListener attaches
 * voteClickListener, which opens the sign-up screen, only when the activity is not over, so it
 * depends on initIntentData having already read isOver.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;

/**
 * 活动投票显示
 */
public class ActivityVoteWebActivity extends BaseBussActivity {

    private WebView webView;
    private String url = null;
    /**
     * Set only when the bundled error page is loaded in place of the requested URL.
     */
    private boolean loadFailed;
    private ProgressBar progressBar;
    private Button actionButton;
    private boolean isOver;
    private boolean isVote;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_activity_vote);
        activity = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        webView = (WebView) findViewById(R.id.sub_activity_vote_web);
        progressBar = (ProgressBar) findViewById(R.id.sub_activity_vote_process);
        actionButton = (Button) findViewById(R.id.sub_activity_vote_btn);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        intent = getIntent();
        // Each missing extra takes its own default: a missing isOver reads as true, meaning ended,
        // and a missing isVote reads as false. If the intent itself is null, both fields keep
        // their initial false, so the button gets the not-voted label.
        if (intent != null) {
            url = intent.getStringExtra("URL");
            isOver = intent.getBooleanExtra("isOver", true);
            isVote = intent.getBooleanExtra("isVote", false);
        }
        // An ended activity gets a fixed label and no click listener. Otherwise isVote picks one
        // of two labels, and both labels lead to the same sign-up screen.
        if (isOver) {
            actionButton.setText("\u6d3b\u52a8\u5df2\u7ed3\u675f");
            actionButton.setOnClickListener(null);
        }else {
            if (isVote) {
                actionButton.setText("\u7acb\u5373\u62a5\u540d");
            }else {
                actionButton.setText("\u67e5\u770b\u62a5\u540d\u4fe1\u606f");
            }
        }

        centerTitleView.setText("\u6d3b\u52a8\u8be6\u60c5");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(-1);
        webView.setWebViewClient(new WebViewCustomClient());
        webView.setWebChromeClient(new WebChromeCustomClient());
        // A blank URL sends 0, so the handler takes its default branch. ActivityMainActivity
        // passes "", for example, which ends on the error page with loadFailed set to true.
        urlHandler.sendEmptyMessage(com.telvorix.lbt.util.StringUtils.isBlank(url) ? 0 : 200);
    }

    @Override
    public void initListener() {
        super.initListener();
        if (!isOver) {
            actionButton.setOnClickListener(voteClickListener);
        }
    }

    private View.OnClickListener voteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it = new Intent(activity, ActivitySignActivity.class);
            // Opens the sign-up screen with request code 100.
            startActivityForResult(it, 100);
        }
    };

    /** 定义Handler：在主线程中按消息加载页面 */
    private Handler urlHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // so loadUrl runs there; the what codes are the 200 and 0 chosen in initIntentData.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    webView.loadUrl(url);
                    break;
                default:
                    loadFailed = true;
                    webView.loadUrl("file:///android_asset/error.html");
                    break;
            }
        }
    };

    private class WebViewCustomClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class WebChromeCustomClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // The bar is hidden once a page reaches 100, and nothing here shows it again, so later
            // navigations load without a visible bar.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(final WebView view, String url, String message, final JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    }

}
