/*
 * Shows a topic's share page in a WebView inside a fragment, with a floating button that opens the
 * screen for joining the topic. The three-argument constructor stores the topic, and initView
 * looks up the views. initData then builds the page address from Constants.DEBUG_URL and the topic
 * id, configures the WebView and loads it. The chrome client drives the progress bar, and a
 * script-callable object opens the dialer. The status field, set from outside through setStatus,
 * decides whether the button opens the join screen or only shows a toast.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.sub.lbt.AttendActWithVedioActivity;
import com.telvorix.lbt.bean.response.lbt.TopicInfoBean;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;
import com.umeng.analytics.MobclickAgent;

public class TopicRecommendFragment extends BaseFragment implements View.OnClickListener {
    private FloatingActionButton releaseButton;
    private RelativeLayout titleLayout;
    private WebView webView;
    private String url = null;

    @SuppressWarnings("unused")
    private boolean loaded;
    /**
     * Set only by the three-argument constructor; initData dereferences it, so a fragment built
     * with the no-argument constructor throws a NullPointerException there.
     */
    private TopicInfoBean topic;
    /**
     * 0 lets the release button open the join screen; any other value makes it show the
     * ended-topic toast instead.
     */
    private int status = 0;
    private ProgressBar progressBar;

    public TopicRecommendFragment() {
        super();
    }

    public TopicRecommendFragment(Context context, Integer position, TopicInfoBean topicInfoBean) {
        super(context, position);
        topic = topicInfoBean;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        releaseButton = (FloatingActionButton) view.findViewById(R.id.main_release_tc);
        titleLayout = (RelativeLayout) view.findViewById(R.id.common_layoutTitle);
        webView = (WebView) view.findViewById(R.id.wv_topic_introduce);
        progressBar = (ProgressBar) view.findViewById(R.id.web_view_process);
    }

    /**
     * Relies on initView having already assigned titleLayout, webView and progressBar.
     */
    @Override
    protected void initData() {
        super.initData();
        titleLayout.setVisibility(View.GONE);
        url = Constants.DEBUG_URL + "lbt-client-server/mobile/topicShare.do?topicId=" + topic.getTopicId();
        Logger.error("url: " + url);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        // -1 is WebSettings.LOAD_DEFAULT, so cached resources are used while they are available
        // and not expired.
        settings.setCacheMode(-1);
        // setMixedContentMode exists only from API 21, hence the version check; compatibility mode
        // lets an HTTPS page load some HTTP content such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Each object is exposed to page script under the given name; from API 17 on, only its
        // methods marked @JavascriptInterface can be called from script.
        webView.addJavascriptInterface(new ReturnHomeBridge(), "returnHome");
        webView.addJavascriptInterface(new callPhone(), "callPhone");
        webView.setWebViewClient(new TopicWebViewClient());
        webView.setWebChromeClient(new TopicChromeClient());
        webView.loadUrl(url);
    }

    private class TopicWebViewClient extends WebViewClient {
        /**
         * Returning true tells the WebView the app handled the navigation, and nothing else
         * happens here, so links tapped in the page do not navigate away from the loaded topic
         * page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }

    private class TopicChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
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

    /**
     * 桥梁类 供js调用
     */
    private final class ReturnHomeBridge {
    }

    /**
     * Exposed to script as callPhone; the page calls moduleClick with a phone number.
     */
    private final class callPhone {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void moduleClick(final String phoneNumber) {
            // Script-interface methods run on a WebView background thread, not the UI thread, so
            // the dialer is started from a Runnable posted to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent phoneIntent = new Intent(
                            "android.intent.action.DIAL");
                    phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(phoneIntent);
                }
            });

        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        releaseButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }

    @Override
    public void onRetry() {
        super.onRetry();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showError(int what) {
        super.showError(what);
        switch (what) {
            case 0:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_release_tc:
                Intent intent;
                // Status 0 passes the topic and flag 1 to the join screen; context must be a
                // BaseBussActivity because enterTransition is called on it right after starting
                // the activity.
                if (status == 0) {
                    intent = new Intent(context, AttendActWithVedioActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topicbean", topic);
                    bundle.putInt("flag", 1);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((BaseBussActivity) context).enterTransition();
                } else {
                    CommonUtils.showShortToast(context, "话题已结束");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time for MainScreen covers only
        // the span while this fragment is resumed.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
