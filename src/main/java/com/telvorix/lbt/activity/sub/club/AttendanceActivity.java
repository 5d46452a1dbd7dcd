/*
 * Loads a fixed attendance page in a WebView and lets the page's scripts call back into the app.
 * initIntentData sets the titles, reads the selected class id from preferences and configures the
 * WebView with caching off. It also registers three JavaScript bridge objects and a download
 * handler, loads the page and logs use of the attendance module. The bridges let page scripts
 * retitle the screen, finish it, or trigger the return-home hook, and each hands its work to the
 * main thread. The back key walks back through web history before leaving, and onResume and
 * onPause report the page to analytics as a matched start and end pair.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.StringUtils;

/**
 * 考勤管理类
 */
public class AttendanceActivity extends BaseBussActivity {

    private WebView webView;
    private String url;
    private ProgressBar progressBar;

    /**
     * Holds -1 until initIntentData reads the stored preference.
     */
    int schoolId = -1;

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
        webView = (WebView) findViewById(R.id.wv_vip);
        progressBar = (ProgressBar) findViewById(R.id.web_view_process);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        centerTitleView.setText("\u8003\u52e4\u7ba1\u7406");
        titleView.setText("\u8fd4\u56de");
        // Loads the value stored under "SELECT_CLASS_ID" into schoolId.
        schoolId = PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID");
        url = "http://www.school-portal.example/mobile/eduinfoAttendance.html";

        Logger.error("weburl: " + url);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDefaultTextEncodingName("utf-8");
        // With app cache off and LOAD_NO_CACHE, every load goes to the network instead of reusing
        // a stored copy.
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Page scripts reach these objects as the globals returnHome, school and finish, calling
        // for example school.moduleClick(name).
        webView.addJavascriptInterface(new JsReturnHomeObj(), "returnHome");
        webView.addJavascriptInterface(new School(), "school");
        webView.addJavascriptInterface(new Finish(), "finish");

        webView.setWebViewClient(new ContentViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setDownloadListener(new FileDownloadListener());
        webView.loadUrl(url);

        // Records one use of the attendance module for the logged-in teacher each time the screen
        // is set up.
        CommonUtils.sendModuleLog(MoudleID.ModuleLogAttendance.getIndex(), loginTeacher);
    }

    @Override
    public void initListener() {
        // The back area closes the screen directly and skips web history, unlike the hardware back
        // key below.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;
        // While the WebView has history, back steps to the previous page and the event is reported
        // as handled. On the first page the key falls through to the inherited handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            onKeyDown = true;
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }
        return onKeyDown;
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // Hidden once a page reaches 100, and nothing here shows the bar again.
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

    private final class JsReturnHomeObj {
        JsReturnHomeObj() {
        }

        @JavascriptInterface
        public void returnHomeOnClick() {
            // Bridge methods are called on a WebView thread, not the UI thread, so the work is
            // posted to the main looper before it touches the activity.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onReturnHome();
                }
            });
        }
    }

    private final class School {
        School() {
        }

        @JavascriptInterface
        public void moduleClick(final String schoolName) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A blank or missing name from the page falls back to the teacher's school
                    // name.
                    if (!StringUtils.isBlank(schoolName)) {
                        titleView.setText(schoolName);
                    } else {
                        titleView.setText(loginTeacher.getvSchoolName());
                    }
                }
            });
        }
    }


    private final class Finish {
        Finish() {
        }

        @JavascriptInterface
        public void moduleClick() {
            // finish() must run on the UI thread, so it is posted like the other bridge calls.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    private class ContentViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The WebView does not save the download itself; the URL is handed to whichever app
            // handles ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }

    private void onReturnHome() {

    }

    /**
     * activity埋点
     */
    @Override
    public void onResume() {
        super.onResume();
        // The start and resume calls pair with the end and pause calls in onPause; the page name
        // comes from the same module entry used for the log in initIntentData.
        MobclickAgent.onPageStart(MoudleID.ModuleLogAttendance.getName());
        MobclickAgent.onResume(this);
    }

    /**
     * activity埋点
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MoudleID.ModuleLogAttendance.getName());
        MobclickAgent.onPause(this);
    }
}
