/*
 * Shows a web page in a WebView for a URL passed in at construction and hides the layout's own
 * title bar. A blank URL loads a bundled error page. Otherwise the WebView settings and clients
 * are set up before the URL is loaded, and a progress bar follows the load until it reaches 100. A
 * Handler reloads the URL or shows the error page depending on the code in a message's what field.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.content.Context;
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
import android.widget.ProgressBar;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.util.StringUtils;

public class ActivityJoinMainDetailWebFragment extends BaseFragment {
    private WebView webView;
    private ProgressBar progressBar;
    private String url = null;
    private boolean pageError;

    public ActivityJoinMainDetailWebFragment(){}
    public ActivityJoinMainDetailWebFragment(Context context, Integer layoutResId,String url) {
        super(context, layoutResId);
        this.url = url;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        View title = view.findViewById(R.id.common_layoutTitle);
        // The title bar included in this layout is hidden for this fragment.
        title.setVisibility(View.GONE);
        webView = view.findViewById(R.id.wv_vip);
        progressBar = view.findViewById(R.id.web_view_process);
    }

    @Override
    protected void initData() {
        super.initData();
        // When StringUtils.isBlank reports the URL as blank, the error page is loaded without the
        // settings and clients configured below.
        if(StringUtils.isBlank(url)){
           webView.loadUrl("file:///android_asset/error.html");
        }else {
            WebSettings mSettings = webView.getSettings();
            mSettings.setJavaScriptEnabled(true);

            // JavaScript, file access, zoom, a narrow-column layout, UTF-8 as the default encoding
            // and the app cache are all enabled before loading.
            mSettings.setAllowFileAccess(true);
            mSettings.setBuiltInZoomControls(true);
            mSettings.setSupportZoom(true);
            mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            mSettings.setDefaultTextEncodingName("utf-8");
            mSettings.setAppCacheEnabled(true);
            mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

            // setMixedContentMode exists only from API 21, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //兼容https和http
                mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // The clients are attached before loadUrl, so the first load already reports progress
            // to the bar.
            webView.setWebViewClient(new DetailWebViewClient());
            webView.setWebChromeClient(new ProgressChromeClient());
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

    }

    /**
     * A what value of 200 loads url again. Any other value sets pageError and loads the bundled
     * error page.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
            if (code != 200) {
                pageError = true;
                webView.loadUrl("file:///android_asset/error.html");
            } else {
                webView.loadUrl(url);
            }
        }
    };

    /**
     * Leaves every URL to the default handling.
     */
    private class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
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

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}
