/*
 * Shows a discovery item's detail page in a WebView, built from the DiscoverData passed as the
 * "bean" extra, with title-bar buttons for collecting and sharing and a bar for writing comments.
 * initIntentData builds the page URL from the item's type and id, configures and loads the
 * WebView, subscribes to an RxBus comment event that raises the shown comment count, and asks the
 * server for the collect state. That reply stores collectId, which the next collect toggle sends
 * back; each toggle reply replaces both collectId and the icon. Sharing asks the server first and
 * opens ShareDialog only when it returns code 10000. The bus subscription is released in
 * onDestroy.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.sub.lbt.CommendInputActivity;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.requestbean.FinderCollectorCancleBean;
import com.telvorix.lbt.bean.requestbean.FinderIsCollectBean;
import com.telvorix.lbt.bean.response.club.DiscoverData;
import com.telvorix.lbt.bean.response.club.FinderCollectData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.welcomead.ShareDialog;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.functions.Consumer;
import retrofit2.Call;

/**
 * 发现模块详情
 */
public class FinderDetailActivity extends BaseBussActivity {
    private WebView webView;
    private String webUrl;
    private LinearLayout commendBoard;
    private ProgressBar progressBar;
    /**
     * Kept as a field so onDestroy can unregister the same observable from RxBus.
     */
    private Observable<String> commentSubscription;
    /**
     * The item being shown; most later steps dereference it, so the "bean" extra is expected.
     */
    private DiscoverData discoverData;
    private RelativeLayout redFlowerLayout;
    private TextView redFlowerNum;
    /**
     * 0 means not collected; any other value is the server's collect id, which is sent back with
     * the next toggle request.
     */
    private int collectId = 0;//	收藏Id

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_finder_detail_more);
        activity = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
        initClassName(activity);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Views bound here are used by initIntentData and initListener.
        redFlowerLayout = (RelativeLayout) findViewById(R.id.rl_small_redflower);
        commendBoard = (LinearLayout) findViewById(R.id.commend_board);
        webView = (WebView) findViewById(R.id.wv_vip);
        progressBar = (ProgressBar) findViewById(R.id.web_view_process);
        redFlowerNum = (TextView) findViewById(R.id.redflowernum);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        titleButton1.setVisibility(View.VISIBLE);
        titleButton2.setVisibility(View.VISIBLE);
        titleButton2.setImageResource(R.drawable.share_icon_large);//分享
        titleButton1.setImageResource(R.drawable.nav_collect);//收藏
        centerTitleView.setText("详情");
        titleView.setText("返回");
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("bean") != null) {
            discoverData = (DiscoverData) getIntent().getExtras().getSerializable("bean");
            try {
                // The URL is DEBUG_URL plus the detail path with the item's type and id; e.g. type
                // 2 and id 15 ends in "?type=2&id=15".
                webUrl = Constants.DEBUG_URL + "lbt-client-server/discover/detailInfo.do?type=" + discoverData.getPtype() + "&id=" + discoverData.getId();
                System.out.println(webUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a bean, the search button is hidden.
            searchButton.setVisibility(View.GONE);
        }
        redFlowerNum.setText("" + discoverData.getCommentCount());
        // The WebView asks its parent not to intercept touches, so an enclosing container does not
        // take the page's scroll and zoom gestures; returning false still lets the WebView handle
        // the event.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView webView = (WebView) v;
                // 阻止父布局拦截WebView的触摸事件
                webView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(true);

        webSettings.setSupportZoom(true);

        // Mixed-content mode exists only from API 21; it lets an https page load http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setDefaultTextEncodingName("utf-8");

        // The app cache is off, and LOAD_DEFAULT follows normal HTTP cache rules.
        webSettings.setAppCacheEnabled(false);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.addJavascriptInterface(new JsInterface(), "comment");//设置js调用Java方法的接口


        webView.setWebViewClient(new WebViewClientImpl());

        webView.setWebChromeClient(new ProgressWebChromeClient());

        webView.loadUrl(webUrl);

        // Each event on this key raises both the shown count and the stored count by one, e.g. 7
        // becomes 8; the event's payload is ignored.
        commentSubscription = RxBus.getInstance().observe(
                "FINDER_COMMENT_CUCCESS", String.class);
        commentSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object types) {
                redFlowerNum.setText(String.valueOf(discoverData.getCommentCount() + 1));
                discoverData.setCommentCount(discoverData.getCommentCount() + 1);
            }
        });

        // The collect state is requested after the page starts loading; the reply is handled in
        // CollectStateCallBack.
        loadCollectState();
    }

    //加载收藏状态
    private void loadCollectState() {
        // The query uses the item's id and type, user type 1 and the logged-in teacher's id, the
        // same values the toggle request uses.
        FinderIsCollectBean finderIsCollectBean = new FinderIsCollectBean();
        finderIsCollectBean.setDiscoverid(discoverData.getId());
        finderIsCollectBean.setType(discoverData.getPtype());
        finderIsCollectBean.setUsertype(1);
        finderIsCollectBean.setUsersid(loginTeacher.getiTeacherId());
        retrofit.create(DiscoverTopicApi.class)
                .findCollectStatus(finderIsCollectBean)
                .enqueue(new CollectStateCallBack());
    }

    @Override
    public void initListener() {
        super.initListener();
        // All four views share clickListener, which dispatches by view id.
        commendBoard.setOnClickListener(clickListener);
        titleButton1.setOnClickListener(clickListener);
        redFlowerLayout.setOnClickListener(clickListener);
        titleButton2.setOnClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.commend_board:
                    // The comment input screen receives the whole item plus type "0" and level 1.
                    Intent intent = new Intent(activity, CommendInputActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("commentbean", discoverData);
                    intent.putExtras(bundle);
                    intent.putExtra("type", "0");
                    intent.putExtra("level", 1);
                    startActivity(intent);
                    break;//评论
                case R.id.rl_small_redflower:
                    // Tapping the flower and count area opens the comment list for this item.
                    Intent intent2 = new Intent(activity, FinderDetailCommentActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("bean", discoverData);
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                    break;
                case R.id.common_title_btn1:
                    // The reply, not this call, decides whether the item ends up collected or
                    // uncollected.
                    cancelCollect();
                    break;//收藏
                case R.id.common_title_btn2:
                    // The share request carries id, type and school name; the dialog opens only
                    // after the server answers.
                    Map<String, Object> subParameters = new HashMap<>();
                    subParameters.put("id", discoverData.getId());
                    subParameters.put("type", discoverData.getPtype());
                    subParameters.put("schoolName", loginTeacher.getvSchoolName());
                    retrofit.create(DiscoverTopicApi.class)
                            .getDiscoverDetailShare(subParameters)
                            .enqueue(new ShareCallBack());
                    break;//分享
            }

        }
    };

    /**
     * The button is disabled until CollectCallBack answers, and both success and failure re-enable
     * it, so two toggle requests cannot overlap. The current collectId is sent, and the first
     * value of the reply's rtnData becomes the new collectId: 0 means uncollected, non-zero means
     * collected.
     */
    protected void cancelCollect() {
        titleButton1.setClickable(false);
        FinderCollectorCancleBean finderCollectorCancleBean = new FinderCollectorCancleBean();
        finderCollectorCancleBean.setDiscoverid(discoverData.getId());
        finderCollectorCancleBean.setCollectid(collectId);
        finderCollectorCancleBean.setType(discoverData.getPtype());
        finderCollectorCancleBean.setUsersid(loginTeacher.getiTeacherId());
        finderCollectorCancleBean.setUsertype(1);
        retrofit.create(DiscoverTopicApi.class)
                .updateCollectStatus(finderCollectorCancleBean)
                .enqueue(new FinderDetailActivity.CollectCallBack());
    }

    private class ShareCallBack extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // A missing body gives the same failure toast as an unknown return code.
            if (response.body() == null) {
                CommonUtils.showShortToast(activity, "分享失败，请重试");
                return;
            }
            switch (response.body().getRtnCode()) {
                case 10000://分享成功
                    // The share link is bedStoryPath + "/discover/" + type + "_" + id + ".html";
                    // e.g. type 2, id 15 gives ".../discover/2_15.html". The first image is the
                    // thumbnail when the item has one, otherwise a fixed default image.
                    String url = bedStoryPath + "/discover/" + discoverData.getPtype() + "_" + discoverData.getId() + ".html";// 分享链接
                    ShareDialog shareDialog = new ShareDialog(
                            activity,
                            url,
                            discoverData.getTitle(),
                            "小树苗专为3-6岁儿童、家庭、幼儿园量身定制的现代化“学前教育”移动互联家园共育互动平台",
                            (discoverData.getImg() != null && discoverData.getImg().size() > 0)
                                    ? discoverData.getImg().get(0)
                                    : "http://cdn.example/default_portrait_msg@3x.png",
                            null, loginTeacher);
                    shareDialog.build().setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
                    break;
                default://分享失败
                    CommonUtils.showShortToast(activity, "分享失败，请重试");
                    break;
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            // Transport failures are logged and shown with the same toast as a rejected share.
            Logger.error("分享失败，请重试" + t.getMessage());
            CommonUtils.showShortToast(activity, "分享失败，请重试");
        }
    }


    /**
     * Defers to the default handling, so no URL is intercepted.
     */
    private class WebViewClientImpl extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    private class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // The progress bar is hidden once loading reaches 100.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        /**
         * The JavaScript alert, prompt and confirm dialogs all use WebChromeClient's default
         * behaviour.
         */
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

    private final class JsInterface {
        JsInterface() {

        }
    }

    @Override
    protected void onResultData(int requestCode, Intent data, Bundle bundle) {
        super.onResultData(requestCode, data, bundle);
        CommonUtils.showShortToast(activity, requestCode + "");
        // Result code 100 reloads the detail page from webUrl.
        if (requestCode == 100) {
            webView.loadUrl(webUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later comment events from updating this activity's views after it is
        // destroyed.
        RxBus.getInstance().unregister("FINDER_COMMENT_CUCCESS", commentSubscription);
    }


    //发现话题收藏状态
    private class CollectStateCallBack extends CommonCallBack<FinderCollectData> {

        @Override
        public void onresponse(Call<FinderCollectData> call, Response<FinderCollectData> response) {
            // A null response or body is ignored, and the uncollected icon set in initIntentData
            // stays.
            if (response == null || response.body() == null) {
                return;
            }
            FinderCollectData finderCollectData = response.body();
            if (finderCollectData != null && finderCollectData.getRtnCode() == 10000) {
                // rtnData must have at least one element; its first value is stored as collectId
                // and chooses the filled or empty icon.
                collectId = finderCollectData.getRtnData().get(0);
                if (finderCollectData.getRtnData().get(0) != 0) {
                    titleButton1.setImageResource(R.drawable.nav_collect_pre);//收藏
                } else {
                    titleButton1.setImageResource(R.drawable.nav_collect);//未收藏
                }

            }

        }


        /**
         * Failures are ignored; collectId stays 0 and the icon stays uncollected.
         */
        @Override
        public void onfailure(Call<FinderCollectData> call, Throwable t) {

        }
    }

    //发现话题收藏/取消收藏
    private class CollectCallBack extends CommonCallBack<FinderCollectData> {

        @Override
        public void onresponse(Call<FinderCollectData> call, Response<FinderCollectData> response) {
            // Re-enabled before any check, so a bad reply cannot leave the button locked.
            titleButton1.setClickable(true);
            if (response == null || response.body() == null) {
                return;
            }
            FinderCollectData finderCollectData = response.body();
            if (finderCollectData != null && finderCollectData.getRtnCode() == 10000) {
                // E.g. a reply of 0 shows "uncollected successfully" and the empty icon; a reply
                // of 42 shows the filled icon and sends 42 on the next tap.
                collectId = finderCollectData.getRtnData().get(0);
                if (finderCollectData.getRtnData().get(0) == 0) {
                    CommonUtils.showShortToast(activity, "取消收藏成功");
                    titleButton1.setImageResource(R.drawable.nav_collect);//未收藏
                } else {
                    CommonUtils.showShortToast(activity, "收藏成功");
                    titleButton1.setImageResource(R.drawable.nav_collect_pre);//收藏
                }
            }
        }

        @Override
        public void onfailure(Call<FinderCollectData> call, Throwable t) {
            // On failure, collectId and the icon are left unchanged.
            titleButton1.setClickable(true);
        }
    }
}
