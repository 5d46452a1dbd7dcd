/*
 * Shows a web page in a WebView under the app's title bar, with a progress bar that hides at 100%.
 * The address comes from the "URL" extra or, when a serialized "adbean" is present, from the ad
 * data, which also shows a share button. initIntentData configures JavaScript, zoom, mixed content
 * and caching, which the "isEdu" extra turns off. It also registers the "returnHome" bridge always
 * and the "applyLive" bridge only for type "5", then loads the page. Back steps through web
 * history only while no page type was given.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveAnchorCertificationaActivity;
import com.telvorix.lbt.bean.response.club.AppAdData;
import com.telvorix.lbt.welcomead.ShareDialog;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.StringUtils;

public class WebViewActivity extends BaseBussActivity {

    private WebView webView; // 网址
    private ProgressBar progressBar; // 网址加载进度
    private String url = null;
    private String pageType;
    private AppAdData adData;
    private String defaultText = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // needLogin is set before super.onCreate so it already holds during the base class's
        // creation steps.
        if (getIntent().getBooleanExtra("isApplication", false)) {
            needLogin = true;
        }
        super.onCreate(savedInstanceState);
    }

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
        webView = findViewById(R.id.wv_vip);
        progressBar = (ProgressBar) findViewById(R.id.web_view_process);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();

        boolean isEdu = false;
        intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            url = intent.getStringExtra("URL");
            isEdu = intent.getBooleanExtra("isEdu", false);
            if (intent.getStringExtra("type") != null) {
                pageType = intent.getStringExtra("type");
            }
            if (bundle != null) {
                adData = (AppAdData) bundle.getSerializable("adbean");
                if (adData != null) {
                    // The share button is shown only when ad data exists, the only case in which
                    // its click handler has adData to read.
                    titleButton1.setVisibility(View.VISIBLE);
                    titleButton1.setImageResource(R.drawable.share_icon_large);
                    if (adData.getType() == 2) {
                        // Type 2 ads get teacher fields appended directly after the ad URL, so
                        // that URL must already end in "?" or "&", e.g. "…/page?" becomes
                        // "…/page?userId=…&avatar=…&sex=…&school=…".
                        url = adData.getUrl() + "userId=" + loginTeacher.getiTeacherId() + "&avatar=" + loginTeacher.getHeadLogo() + "&sex=" + loginTeacher.getSex() + "&school=" + loginTeacher.getvSchoolName();
                    } else {
                        url = adData.getUrl();
                    }
                }

            }

        }

        if (!StringUtils.isUrl(url)) {
            url = "http://" + url;
        }
        Logger.error("url: " + url);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // setMixedContentMode exists only from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("utf-8");

        // Edu pages bypass the cache and always fetch from the network, while other pages use the
        // default cache behaviour.
        if (!isEdu) {
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setAppCacheEnabled(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // Page script reaches these objects as window.returnHome and window.applyLive; the second
        // exists only for page type "5".
        webView.addJavascriptInterface(new JsReturnHomeObj(), "returnHome");
        if (pageType != null && pageType.equals("5")) {
            //申请认证
            webView.addJavascriptInterface(new JavaScriptObject(), "applyLive");
        }


        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        // Downloads are handled only on edu pages, where they are handed to another app.
        if (isEdu) {
            webView.setDownloadListener(new MyDownloadListener());
        }
        webView.loadUrl(url);
    }

    @Override
    public void initListener() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a page type is set, back always closes the activity instead of walking the
                // WebView history; onKeyDown applies the same rule to the hardware key.
                if (webView.canGoBack() && StringUtils.isBlank(pageType)) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        titleButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享新闻
                new ShareDialog(activity, url,
                        adData.getTooltip(),
                        "晨星园专为3-6岁儿童、家庭、幼儿园量身定制的现代化“学前教育”移动互联家园共育互动平台", adData.getImgpath(),
                        null, loginTeacher).build().setCancelable(true).setCanceledOnTouchOutside(true).show();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && StringUtils.isBlank(pageType)) {
            // 表示按返回键
            // 时的操作
            webView.goBack(); // 后退
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // The bar is hidden at 100 and never shown again, so later navigations in the same
            // WebView show no progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url,
                                 String message, android.webkit.JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, android.webkit.JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   android.webkit.JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }


    }

    private class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default result lets the WebView itself load every link it navigates
            // to.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private final class JavaScriptObject {
        JavaScriptObject() {
        }

        @JavascriptInterface
        public void moduleClick() {
            // JavascriptInterface methods are called on a WebView thread, not the UI thread, so
            // the work is posted to the main looper before touching activities.
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Logger.error("申请认证");

                    Intent intent = new Intent(activity, LiveAnchorCertificationaActivity.class);
                    WebViewActivity.this.startActivity(intent);//启动申请认证页面
                    // This page is closed once the certification screen is started, so back from
                    // there does not return here.
                    finish();

                }

            });
        }
    }

    private final class JsReturnHomeObj {
        JsReturnHomeObj() {
        }

        @JavascriptInterface
        public void returnHomeOnClick() {
            // Same main-thread hand-off as moduleClick.
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    returnHome();
                }
            });
        }
    }

    private void returnHome() {
        // 返回首页时不做处理
    }

    private class MyDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // The download URL is opened with an ACTION_VIEW intent; if no installed app handles
            // it, startActivity throws ActivityNotFoundException.
            Uri uri = Uri.parse(url);
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(in);
        }
    }

}
