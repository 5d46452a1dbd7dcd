/*
 * Shows one paged list of class-circle posts, in a mode taken from the launching Intent's
 * contentflag: 0 for the signed-in teacher's own posts or another sender's posts, 2 for homework
 * and 3 for recipes. initIntentData uses the list, banner and avatar views found in initTitleBar,
 * so it must run after it; it sets the titles, subscribes to three RxBus topics and starts the
 * first load. loadDynamicList asks for page pageIndex with a size of 15, and DynamicListCallBack
 * hands the rows to showDynamicList, which builds or refills the ClassCircleAdapter. Flower,
 * share, delete and hide actions from the adapter each start a Retrofit call, and its callback
 * class updates the adapter's data in place. onDestroy releases the RxBus subscriptions.
 */
package com.telvorix.lbt.activity.sub.club;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.umeng.analytics.MobclickAgent;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.ClassCircleAdapter;
import com.telvorix.lbt.activity.sub.lbt.ReleasestatusActivity;
import com.telvorix.lbt.activity.sub.lbt.SmsManageActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.requestbean.SendRedFlowerBean;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.bean.response.club.ClassCircleAndroidData;
import com.telvorix.lbt.bean.response.club.ClassCircleContentBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.welcomead.ShareDialog;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自己的动态
 *
 */
public class MyDynamicActivity extends BaseBussActivity implements ClassCircleAdapter.ClassCircleListener, XRecyclerView.LoadingListener {
    // 我的动态列表
    private XRecyclerView recyclerView;
    /**
     * Created on the first non-empty page 0 in showDynamicList and reused for every later page,
     * refresh and retry.
     */
    private ClassCircleAdapter adapter;
    /**
     * Inflated header holding the banner and avatar; it is added to the list once, in
     * initIntentData.
     */
    private View headerView;
    /**
     * Confirmation dialog opened by onMoreClick; OperateCallBack dismisses it when the delete or
     * hide request ends.
     */
    private Dialog operateDialog = null;
    /**
     * Values read from the Intent are 0 (a sender's posts), 2 (homework) and 3 (recipes); 1 is
     * handled only by the publish button, and -1 means the extra was absent.
     */
    private int contentFlag = -1;  // 标记首页动态列表内容
    private RelativeLayout topBanner;
    /**
     * Zero-based page number sent by loadDynamicList; at 0 a result replaces the list, and above 0
     * it is appended.
     */
    private int pageIndex = 0;
    /**
     * Read from preferences, not from the Intent; it is sent as the class id for homework, recipes
     * and delete.
     */
    private int classId;
    // 头像
    private CircleImageView headImage;
    /**
     * Post passed in by the caller; in mode 0 its sender id decides whose posts are listed and
     * which endpoint is used.
     */
    private ClassCircleContentBean contentBean;
    /**
     * Kept as fields so onDestroy can unregister each one under the topic it was observed with.
     */
    private Observable<String> commentSuccessSubject, refreshSubject, redFlowerSubject;
    // 是否是别人的动态列表
    private int isOtherPage = -1;
    private TextView clickedTextView;
    private int clickedPosition;
    /**
     * The post that the red-flower RxBus event updates; set by onContentClick and onCommentClick.
     */
    private ClassCircleContentBean selectedBean = null;// 当前选中记录项(记录选中的那条)
    // 是否可以发送小红花
    private boolean canSendFlower = true;
    private boolean isCommentClick = true;// 是否是点击了评论

    /**
     * Sets the content view that initTitleBar then searches, and stores this activity in the
     * inherited activity field used for the intents, dialogs and adapter below.
     */
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_mydynamic);
        activity = this;
        setTitleBarEnabled( true);
        setDataToastEnabled( false);
    }

    /**
     * Finds the list and inflates its header; this only prepares the views, and the header is
     * attached in initIntentData.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        initDataToast();
        // 动态列表组件
        recyclerView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
        // 自定义头部View
        headerView = LayoutInflater.from(activity).inflate(R.layout.lbt_my_redflower, null);
        // 广告条
        topBanner = (RelativeLayout) headerView.findViewById(R.id.fm_main_mine_topbanner);
        // 头像
        headImage = (CircleImageView) headerView.findViewById(R.id.fm_main_mine_head);
        // The shared header layout also has red-flower summary rows; this screen hides them and
        // keeps only the banner and avatar.
        headerView.findViewById(R.id.ll_redflower_show).setVisibility(View.GONE);
        headerView.findViewById(R.id.tv_current_redflowernum).setVisibility(View.GONE);
    }

    /**
     * For mode 0, contentBean must be present: its sender id is compared with the teacher's id
     * here and again in loadDynamicList, onResume and onPause.
     */
    @Override
    public void initIntentData() {
        super.initIntentData();
        // classId is later sent as eduUnitId for homework and recipes and as eduunitid on delete.
        classId = PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID");
        intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            contentFlag = bundle.getInt("contentflag", -1);
            isOtherPage = bundle.getInt("isotherpage", -1);// 代表获取的是别人的动态列表
            contentBean = (ClassCircleContentBean) bundle.getSerializable("CircleContentBean");
            if (contentFlag != -1) {
                switch (contentFlag) {
                    case 0:
                        topBanner.setVisibility(View.GONE);
                        // This is the teacher's own list when their id equals the post sender's
                        // id. Only then are the empty-state text tailored, the right-hand text
                        // hidden and a module log sent. Otherwise the title shows the sender's
                        // name and the avatar shows the sender's photo.
                        if (loginTeacher.getiTeacherId() == contentBean.getSenderId()) {// 我的动态和别人的动态
                            titleView.setText("返回");
                            centerTitleView.setText("我的动态");
                            rightText.setText("消息列表");
                            rightText.setVisibility(View.GONE);
                            setCustomMessage("老师，您辛苦了", "您还没有在幼儿园班级圈发布过动态，点击幼儿园首页【+】按钮发布动态，分享宝宝成长记录哦", R.drawable.btn_class_no_data, false);
                            ImageLoader.loadImage(activity, headImage, loginTeacher.getHeadLogo(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
                            // 读取我的动态信息，发送模块日志
                            CommonUtils.sendModuleLog(MoudleID.ModuleLogMyDynamic.getIndex(), loginTeacher);
                        } else {
                            titleView.setText("返回");
                            centerTitleView.setText(contentBean.getSender() + "的动态");
                            ImageLoader.loadImage(activity, headImage, contentBean.getSenderPhoto(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
                        }
                        break;
                    // Homework mode; the right-hand text becomes a publish button, which
                    // initListener handles with send flag 11.
                    case 2:
                        titleView.setText("返回");
                        centerTitleView.setText("幼儿作业");
                        rightText.setText("发布");
                        setCustomMessage("老师，您辛苦了", "点击右上角【发布】按钮即可发布，家长实时接收短信提醒和APP内查看哦", 0, false);
                        topBanner.setVisibility(View.GONE);
                        // 读取幼儿作业信息，发送模块日志
                        CommonUtils.sendModuleLog(MoudleID.ModuleLogWorkSpace.getIndex(), loginTeacher);
                        break;

                    // Recipes mode is set up like homework, but it is logged under the cooking
                    // module and publishes with send flag 13.
                    case 3:
                        titleView.setText("返回");
                        centerTitleView.setText("幼儿食谱");
                        rightText.setText("发布");
                        setCustomMessage("老师，您辛苦了", "点击右上角【发布】按钮即可发布，家长实时接收短信提醒和APP内查看哦", 0, false);
                        topBanner.setVisibility(View.GONE);
                        // 读取模块信息，发送模块日志
                        CommonUtils.sendModuleLog(MoudleID.ModuleLogCook.getIndex(), loginTeacher);
                        break;
                }

            }
        }
        // 红花接收订阅
        redFlowerSubject = RxBus.getInstance().observe("CLASS_CIRCLE_RED_FLOWER_REFRESH", String.class);
        redFlowerSubject.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                refreshRedFlower(s);
            }

            public void refreshRedFlower(String value) {
                if (adapter != null && selectedBean != null) {
                    if (selectedBean.getSend() == 0) {
                        selectedBean.setSend(1);// 设置已送花
                        selectedBean.setFlowerNum(selectedBean.getFlowerNum() + 1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Vertical list with the inflated header added once as a header view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addHeaderView(headerView);
        // 评论成功刷新页面
        commentSuccessSubject = RxBus.getInstance().observe("CLASS_CIRCLE_COMMENT_CUCCESS",
                String.class);
        commentSuccessSubject.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                onCommentSuccess(s);
            }

            public void onCommentSuccess(String value) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // 刷新订阅
        refreshSubject = RxBus.getInstance().observe("CLASS_CIRCLE_REFRESH", String.class);
        refreshSubject.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                onRefreshSignal(s);
            }

            public void onRefreshSignal(String value) {
                showLoading();
                onRetry();
            }
        });
        // 获取动态表的内容
        showLoading();
        loadDynamicList();
    }

    /**
     * Registers this activity for pull-to-refresh and load-more. The back layout here and the back
     * key in onKeyDown both finish with RESULT_OK and an empty result Intent.
     */
    @Override
    public void initListener() {
        // 请求更多和下拉刷新
        recyclerView.setLoadingListener(this);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // In modes 2, 3 and 1 the right-hand text opens the release screen with send flags 11, 13
        // and 12 when CommonUtils2.isStaffRole accepts roleId, and otherwise shows a no-permission
        // toast; in mode 0 it opens the message list.
        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (contentFlag != -1) {
                    if (contentFlag == 2) {// 发布作业
                        if (CommonUtils2.isStaffRole(roleId)) {
                            startReleaseActivity(11);
                        } else {
                            CommonUtils.showShortToast(activity, "暂无权限");
                        }
                    } else if (contentFlag == 3) {// 发布食谱
                        if (CommonUtils2.isStaffRole(roleId)) {
                            startReleaseActivity(13);
                            return;
                        } else {
                            CommonUtils.showShortToast(activity, "暂无权限");
                        }
                    } else if (contentFlag == 1) {
                        if (CommonUtils2.isStaffRole(roleId)) {
                            startReleaseActivity(12);
                            return;
                        } else {
                            CommonUtils.showShortToast(activity, "暂无权限");
                        }
                    } else if (contentFlag == 0) {// 消息列表
                        Intent intent = new Intent(activity, NewMessageWebActivity.class);
                        startActivity(intent);
                        ((BaseBussActivity) activity).enterTransition();
                    }

                }
            }
        });
    }

    /**
     * Passes the send flag to the release screen under the Sendflag extra.
     */
    private void startReleaseActivity(int sendflag) {
        Intent it = new Intent(activity, ReleasestatusActivity.class);
        it.putExtra("Sendflag", sendflag);
        startActivity(it);
    }

    /**
     * 加载动态列表数据
     */
    private void loadDynamicList() {
        // The fixed size of 15 must match the checks in showDynamicList, which treat any page
        // shorter than 15 rows as the last one. For example, pageIndex 2 is sent as page=2,
        // size=15. Each request answers into a new DynamicListCallBack, and a mode other than 0, 2
        // or 3 sends no request.
        Map<String, String> parmsMap = new HashMap<>();
        LbtApiService lbtApiService = retrofit.create(LbtApiService.class);
        parmsMap.put("page", pageIndex + "");
        parmsMap.put("size", "15");
        Call<ClassCircleAndroidData> listCall = null;
        switch (contentFlag) {
            case 0: // 我的动态/其他老师动态
                // Own posts use selectMyDynamic with the teacher's id; another sender's posts use
                // selectTaDynamic with that sender's id.
                if (loginTeacher.getiTeacherId() == contentBean.getSenderId()) {
                    // 我的动态
                    parmsMap.put("userid", "" + loginTeacher.getiTeacherId());
                    listCall = lbtApiService.selectMyDynamic(parmsMap);
                } else {
                    // 其他老师的动态
                    parmsMap.put("userid", "" + contentBean.getSenderId());
                    listCall = lbtApiService.selectTaDynamic(parmsMap);
                }
                listCall.enqueue(new DynamicListCallBack());
                break;
            case 2: // 作业本
            {
                // Homework and recipes also send roleId and the class id taken from preferences.
                parmsMap.put("userid", "" + loginTeacher.getiTeacherId());
                parmsMap.put("roleid", "" + roleId);
                parmsMap.put("eduUnitId", "" + classId);
                lbtApiService.selectMyTask(parmsMap).enqueue(new DynamicListCallBack());
            }
            break;
            case 3: // 食谱
            {
                parmsMap.put("userid", "" + loginTeacher.getiTeacherId());
                parmsMap.put("roleid", "" + roleId);
                parmsMap.put("eduUnitId", "" + classId);
                lbtApiService.selectMyRecipes(parmsMap).enqueue(new DynamicListCallBack());
            }
            break;
        }

    }

    /**
     * 显示动态列表
     *
     * @param classCircleContentList
     */
    public void showDynamicList(List<ClassCircleContentBean> classCircleContentList) {
        // Page 0 replaces the list and later pages append to it. A first page of 9 rows turns off
        // load-more and shows the finished toast. A later page of exactly 15 rows only ends the
        // load-more spinner, so another page can still be requested.
        if (pageIndex == 0) {
            if (classCircleContentList != null && classCircleContentList.size() > 0) {
                hideLoading();
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter's last argument is 1 for another person's list and 0 otherwise.
                // Later page-0 results, from refresh or retry, clear and refill the same adapter
                // and end the pull-to-refresh.
                if (adapter == null) {
                    if (isOtherPage == 1) {
                        adapter = new ClassCircleAdapter(activity, classCircleContentList, 0, roleId, loginTeacher.getiTeacherId(), 1);
                    } else {
                        adapter = new ClassCircleAdapter(activity, classCircleContentList, 0, roleId, loginTeacher.getiTeacherId(), 0);
                    }
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.clear();
                    adapter.addData(classCircleContentList);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                if (classCircleContentList.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            } else {
                // 显示空数据
                showDataToastState(10002);
            }
        } else {
            // A later page with rows is appended after the end-of-list check, so rows already
            // shown stay in place.
            if (classCircleContentList != null && classCircleContentList.size() > 0) {
                if (classCircleContentList.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                } else {
                    recyclerView.loadMoreComplete();
                }
                adapter.addData(classCircleContentList);
                adapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
        //规定了我的动态界面的监听器
        adapter.setListener(this);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // With pageIndex back at 0, showDynamicList replaces the list instead of appending to it.
        pageIndex = 0;
        loadDynamicList();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // The page is incremented before the request. A failed load steps it back; an empty load
        // does not.
        pageIndex++;
        loadDynamicList();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Resets after the base retry, so the reload replaces the list from page 0.
        this.pageIndex = 0;
        loadDynamicList();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The list stays hidden while the base loading view shows, and hideLoading shows it again;
        // every list response calls hideLoading first.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDataToastState(int nStateID) {
        super.showDataToastState(nStateID);
        // Code 10002 (empty) hides the list. Codes 10001 (fetch failed) and 10003 (response
        // failed) keep the list visible, so rows already loaded stay on screen, and add a toast.
        switch (nStateID) {
            case 10002: // 空数据
                recyclerView.setVisibility(View.GONE);
                break;
            case 10001: // 数据获取失败
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
                break;
            case 10003: // 接口响应失败
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
        }
    }

    @Override
    public void onFlowerClick(View view, ClassCircleContentBean classCircleContentBean, int position) {
        // canSendFlower is set back to true by SendFlowerCallBack on both its response and failure
        // paths. A post by the teacher or one already marked sent is refused with a toast and no
        // request.
        if (canSendFlower) {
            if (classCircleContentBean.getSenderId() == loginTeacher.getiTeacherId()) {// 不能赠送自己
                CommonUtils.showShortToast(activity, "不能送给自己小红花哦！");
            } else {
                if (classCircleContentBean.getSend() == 1) {// 如果已经赠送过，提示已经赠送过
                    CommonUtils.showShortToast(activity, "已经送过小红花啦！");
                } else {
                    canSendFlower = false;
                    // 发送小红花
                    SendRedFlowerBean redFlowerBean = new SendRedFlowerBean();
                    redFlowerBean.setDynamicid(classCircleContentBean.getDynamicid());
                    redFlowerBean.setReceiverid(classCircleContentBean.getSenderId());
                    redFlowerBean.setUsersid(loginTeacher.getiTeacherId());
                    redFlowerBean.setUsertype(classCircleContentBean.getSenderUserType());
                    redFlowerBean.setStudentId(classCircleContentBean.getSenderRefId());
                    // Null content is sent as an empty string. The cover is the first resource's
                    // thumbnail, or null when the post has no resources.
                    redFlowerBean.setDynContent(classCircleContentBean.getContent() == null ? "" : classCircleContentBean.getContent());
                    String thumbPath = null;
                    if (classCircleContentBean.getRes() == null || classCircleContentBean.getRes().isEmpty() || classCircleContentBean.getRes().size() <= 0) {
                        thumbPath = null;
                    } else {
                        CPhotoBean cPhotoBean = classCircleContentBean.getRes().get(0);
                        thumbPath = cPhotoBean.getThumbpath();
                    }
                    redFlowerBean.setDynCover(thumbPath);
                    // The callback receives position - 2 as its index into adapter.getData(); for
                    // example, a reported position of 5 updates data item 3. onCommentClick
                    // applies the same offset.
                    retrofit.create(LbtServerApi.class).sendRedFlower(redFlowerBean).enqueue(new SendFlowerCallBack(view, position - 2, classCircleContentBean));
                }
            }
        }
    }

    /**
     * Only the cancel button stays visible, relabelled. Tapping the rule text opens the flower
     * page and closes the dialog. The width is set after show() to four fifths of the display,
     * using integer maths: 1080 px gives 1080 * 4 / 5 = 864 px.
     */
    private void showSendFlowerDialog(int todayCanSend) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(activity, R.style.custom_window_dialog);
        View view = inflater.inflate(R.layout.comm_sendflower_dialog, null);
        TextView contentRule = (TextView) view.findViewById(R.id.content_rule);
        TextView content = (TextView) view.findViewById(R.id.content);
        Button btnSure = (Button) view.findViewById(R.id.btnSure);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancle);
        contentRule.setVisibility(View.VISIBLE);
        // A negative count also hides the cancel button and says today's flowers are gone;
        // SendFlowerCallBack only calls this method with counts of 0 or more.
        if (todayCanSend >= 0) {
            content.setText("今日还可以送出" + todayCanSend + "朵鲜花哦~");
        } else {
            btnCancel.setVisibility(View.GONE);
            content.setText("今日的小红花已经送完啦！");
        }
        btnSure.setVisibility(View.GONE);
        btnCancel.setText("知道了");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.error("知道了知道了知道了知道了");
                dialog.dismiss();
            }
        });
        contentRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CopyOfMyFlowerActivity.class);
                startActivity(intent);
                ((BaseBussActivity) activity).enterTransition();
                dialog.dismiss();
            }
        });
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(view);
        dialog.show();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth() * 4 / 5;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 播放数字变化动画
     *
     * @param numTextView
     */
    private void animateFlowerNumber(final TextView numTextView, final int flowerNum) {
        // The fade to transparent and the growth to 120% around the view's centre run together for
        // 400 ms. AnimationSet(false) lets each animation keep its own interpolator, and since
        // fillAfter is not set, the view returns to normal when they end.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(400);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final count is written only when the animation ends, so the "+n" text set by
                // SendFlowerCallBack is visible while the animation runs.
                numTextView.setText(flowerNum + "");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        numTextView.startAnimation(animationSet);
    }

    @Override
    public void onShareClick(ClassCircleContentBean classCircleContentBean) {
        // Asks the server for share data first; ShareCallBack opens the share dialog only when the
        // reply code is 10000.
        Map<String, Object> parmasMap = new HashMap<>();
        parmasMap.put("dynamicId", classCircleContentBean.getDynamicid());
        parmasMap.put("userId", loginTeacher.getiTeacherId());
        parmasMap.put("schoolName", loginTeacher.getvSchoolName());
        retrofit.create(LbtServerApi.class).getDynamicShare(parmasMap).enqueue(new ShareCallBack(classCircleContentBean));
    }


    // 用于处理我的动态列表的返回
    @Override
    public void onContentClick(ClassCircleContentBean classCircleContentBean) {
        // Remembers the opened post so a later red-flower RxBus event marks this bean, and passes
        // isotherpage on to the detail screen.
        selectedBean = classCircleContentBean;
        Intent intent = new Intent(activity, StatueDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicid", selectedBean.getDynamicid());
        bundle.putInt("isotherpage", isOtherPage);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        ((BaseBussActivity) activity).enterTransition();
    }

    @Override
    public void onAvatarClick(ClassCircleContentBean classCircleContentBean) {

    }

    @Override
    public void onCommentClick(View view, ClassCircleContentBean classCircleContentBean, int position) {
        // Records the post, its data index (position - 2, the same offset onFlowerClick uses) and
        // the tapped view, then opens the detail screen with isCommentClick set to 1.
        selectedBean = classCircleContentBean;
        isCommentClick = false;
        clickedPosition = position - 2;
        clickedTextView = (TextView) view;
        Intent intent = new Intent(activity, StatueDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicid", selectedBean.getDynamicid());
        bundle.putInt("isCommentClick", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gives the same RESULT_OK result as the title-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回的时候关闭对应模块
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放评论订阅
        RxBus.getInstance().unregister("CLASS_CIRCLE_COMMENT_CUCCESS", commentSuccessSubject);
        RxBus.getInstance().unregister("CLASS_CIRCLE_REFRESH", refreshSubject);
        RxBus.getInstance().unregister("CLASS_CIRCLE_RED_FLOWER_REFRESH", redFlowerSubject);
    }

    @Override
    public void onContentLongClick(ClassCircleContentBean classCircleContentBean) {
        // Copies the post's text to the clipboard and confirms with a toast.
        StringUtils.copyToClipboard(classCircleContentBean.getContent(), activity);
        CommonUtils.showShortToast(activity, "内容已复制到剪切板");
    }

    @Override
    public void onMoreClick(final ClassCircleContentBean classCircleContentBean, int position) {
        // Here position is an action code, not a list position: 1 asks to delete and 2 asks to
        // hide. The dialog is kept in operateDialog so OperateCallBack can dismiss it, and tapping
        // outside does not close it.
        switch (position) {
            case 1:// 删除
                operateDialog = CommonUtils.showMoreDialog(activity, null, "确定删除此条内容么?", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 执行删除操作
                        deleteDynamic(classCircleContentBean);
                    }
                }, true, false, false, null, null);
                operateDialog.setCanceledOnTouchOutside(false);
                break;
            case 2:// 隐藏
                operateDialog = CommonUtils.showMoreDialog(activity, null, "确定隐藏此条内容么?", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 执行隐藏操作
                        hideDynamic(classCircleContentBean);
                    }
                }, true, false, false, null, null);
                operateDialog.setCanceledOnTouchOutside(false);
                break;
        }
    }

    /**
     * Hiding sends only the post id; OperateCallBack removes the post from the list if the request
     * succeeds.
     */
    protected void hideDynamic(ClassCircleContentBean classCircleContentBean) {
        Map<String, String> parmasMap = new HashMap<>();
        parmasMap.put("dynamicId", "" + classCircleContentBean.getDynamicid());
        retrofit.create(LbtServerApi.class).hideDynamic(parmasMap).enqueue(new OperateCallBack(classCircleContentBean));
    }

    /**
     * Deleting also sends the school, the class id from preferences, the user and the post type;
     * the same OperateCallBack removes the bean if the request succeeds.
     */
    protected void deleteDynamic(ClassCircleContentBean classCircleContentBean) {
        Map<String, String> parmasMap = new HashMap<>();
        parmasMap.put("dynamicId", "" + classCircleContentBean.getDynamicid());
        parmasMap.put("schoolid", "" + loginTeacher.getiSchoolId());
        parmasMap.put("eduunitid", "" + classId);
        parmasMap.put("usersid", "" + loginTeacher.getiTeacherId());
        parmasMap.put("type", "" + classCircleContentBean.getType());
        retrofit.create(LbtServerApi.class).deleteDynamic(parmasMap).enqueue(new OperateCallBack(classCircleContentBean));
    }

    @Override
    public void onLinkClick(ClassCircleContentBean classCircleContentBean) {

    }

    @Override
    public void onRemarkClick(ClassCircleContentBean classCircleContentBean) {
        // Opens the SMS management screen with a fixed module name and id.
        Intent intent = new Intent(activity, SmsManageActivity.class);
        intent.putExtra("ModuleName", "我的短信");
        intent.putExtra("ModuleId", "3005");
        startActivity(intent);
    }

    /**
     * 读取组件信息，发送模块日志
     */
    @Override
    public void onResume() {
        // Each page start here is matched by a page end for the same module name in onPause, so
        // every analytics page session is closed. In mode 0, only the teacher's own list is
        // tracked.
        super.onResume();
        if (contentFlag != -1) {
            switch (contentFlag) {
                case 0: // 我的动态/其他老师动态
                    if (loginTeacher.getiTeacherId() == contentBean.getSenderId()) {
                        // 我的动态
                        MobclickAgent.onPageStart(MoudleID.ModuleLogMyDynamic.getName());
                    }
                    break;
                case 2: // 作业本
                    MobclickAgent.onPageStart(MoudleID.ModuleLogWorkSpace.getName());
                    break;
                case 3: // 食谱
                    MobclickAgent.onPageStart(MoudleID.ModuleLogCook.getName());
                    break;
            }
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentFlag != -1) {
            switch (contentFlag) {
                case 0: // 我的动态/其他老师动态
                    if (loginTeacher.getiTeacherId() == contentBean.getSenderId()) {
                        // 我的动态
                        MobclickAgent.onPageEnd(MoudleID.ModuleLogMyDynamic.getName());
                    }
                    break;
                case 2: // 作业本
                    MobclickAgent.onPageEnd(MoudleID.ModuleLogWorkSpace.getName());
                    break;
                case 3: // 食谱
                    MobclickAgent.onPageEnd(MoudleID.ModuleLogCook.getName());
                    break;
            }
        }
        MobclickAgent.onPause(this);
    }

    /**********************************************************************
     * 数据回调
     ******************************************************************************/

    /**
     * 动态列表回调
     */
    private class DynamicListCallBack extends CommonCallBack<ClassCircleAndroidData> {
        @Override
        public void onresponse(Call<ClassCircleAndroidData> call, Response<ClassCircleAndroidData> response) {
            // hideLoading runs first on every response, so the list becomes visible even when the
            // body is missing.
            hideLoading();
            if (response == null || response.body() == null) {
                return;
            }
            ClassCircleAndroidData androidData = response.body();
            // Code 10000 with rows goes to showDynamicList, and 10000 with no rows returns without
            // touching the list. Code 10002 shows the empty state on page 0 and ends paging on
            // later pages. Any other code shows the fetch-failure state.
            switch (androidData.getRtnCode()) {
                case 10000: // 获取内容成功
                    List<ClassCircleContentBean> classCircleContentList = androidData.getRtnData();
                    if (classCircleContentList == null || classCircleContentList.isEmpty()) {
                        // 数据为空
                        return;
                    }
                    MyDynamicActivity.this.showDynamicList(classCircleContentList);
                    break;
                case 10002: // 数据为空
                {
                    if (pageIndex == 0) {
                        MyDynamicActivity.this.showDataToastState(10002);
                    } else {
                        recyclerView.setNoMore(true);
                        CommonUtils.showShortToast(activity, "数据加载完毕");
                        recyclerView.loadMoreComplete();
                    }
                }
                break;
                default: // 加载失败
                {
                    MyDynamicActivity.this.showDataToastState(10001);
                }
                break;
            }
        }

        @Override
        public void onfailure(Call<ClassCircleAndroidData> call, Throwable t) {
            MyDynamicActivity.this.hideLoading();
            // For example, a failure at page 3 leaves pageIndex at 2, so the next onLoadMore asks
            // for page 3 again. A failure on page 0 only ends the pull-to-refresh.
            if (pageIndex > 0) {
                pageIndex--;
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            MyDynamicActivity.this.showDataToastState(10001);
        }
    }

    /**
     * 分享回调接口
     */
    private class ShareCallBack extends CommonCallBack<AppData> {
        private ClassCircleContentBean classCircleContentBean;

        public ShareCallBack(ClassCircleContentBean classCircleContentBean) {
            this.classCircleContentBean = classCircleContentBean;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            AppData appData = response.body();
            if (appData == null) {
                CommonUtils.showShortToast(activity, "分享失败，请重试");
                return;
            }
            switch (appData.getRtnCode()) {
                case 10000:
                    // The share link is bedStoryPath followed by the post id; for example, id 42
                    // gives bedStoryPath + "/dynamic/42.html".
                    String classCircleUrl = bedStoryPath + "/dynamic/" + classCircleContentBean.getDynamicid() + ".html";
                    Logger.error("CLASSURL: " + classCircleUrl);
                    // 分享内容
                    String shareContent = classCircleContentBean.getContent();
                    String imagePath = null;
                    // The share image is the first resource's thumbnail, or a fixed default image
                    // when the post has none.
                    if (classCircleContentBean.getRes() == null || classCircleContentBean.getRes().isEmpty() || classCircleContentBean.getRes().size() <= 0) {
                        imagePath = "http://images.example/default_portrait_msg@3x.png";
                    } else {
                        CPhotoBean cPhotoBean = classCircleContentBean.getRes().get(0);
                        imagePath = cPhotoBean.getThumbpath();
                    }
                    // Blank content falls back to a fixed invitation sentence. The dialog title is
                    // the sender's name with a fixed suffix.
                    shareContent = StringUtils.isBlank(shareContent) ? "我刚在星芽上发布了一条最新动态，大家快来围观吧。" : classCircleContentBean.getContent();
                    ShareDialog shareDialog = new ShareDialog(activity, classCircleUrl, classCircleContentBean.getSender() + "的动态", shareContent, imagePath, null, loginTeacher);
                    shareDialog.build().setCancelable(true).setCanceledOnTouchOutside(true).show();
                    break;
                default:
                    CommonUtils.showShortToast(activity, "分享失败，请重试");
                    break;
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            Logger.error("分享失败，请重试" + t.getMessage());
            CommonUtils.showShortToast(activity, "分享失败，请重试");
        }
    }

    /**
     * 操作记录回调(删除和隐藏)
     */
    private class OperateCallBack extends CommonCallBack<AppData> {
        private ClassCircleContentBean classCircleContentBean;

        public OperateCallBack(ClassCircleContentBean classCircleContentBean) {
            this.classCircleContentBean = classCircleContentBean;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // A missing response or body returns without dismissing operateDialog; every other
            // path dismisses it.
            if (response == null || response.body() == null) {
                return;
            }
            AppData appData = response.body();
            if (appData != null) {
                if (appData.getRtnCode() == 10000) {
                    CommonUtils.showShortToast(activity, "操作成功");
                    operateDialog.dismiss();
                    // On success the bean is removed from the adapter's own list, which
                    // List.remove(Object) matches by equals, and the list is redrawn.
                    adapter.getData().remove(classCircleContentBean);
                    adapter.notifyDataSetChanged();
                } else {
                    CommonUtils.showShortToast(activity, "操作失败");
                    operateDialog.dismiss();
                }
            } else {
                CommonUtils.showShortToast(activity, "操作失败");
                operateDialog.dismiss();
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "操作失败");
            operateDialog.dismiss();
        }
    }

    /**
     * 送花回调接口
     */
    private class SendFlowerCallBack extends CommonCallBack<AppData> {
        /**
         * Index into adapter.getData(), already offset by onFlowerClick.
         */
        private int position;
        private TextView flowerView;
        private ClassCircleContentBean classCircleContentBean;

        public SendFlowerCallBack(View view, int position, ClassCircleContentBean classCircleContentBean) {
            this.position = position;
            flowerView = (TextView) view;
            this.classCircleContentBean = classCircleContentBean;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // The reply's data is read by index: item 0 is the number of flowers added to the
            // post, and item 1 is today's remaining count. For example, a post at 7 flowers with
            // data [1, 4] shows "+1", animates to 8, stores 8, marks the post sent and opens the
            // dialog with 4 left. A remaining count below 0 only shows a toast.
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                if (appData != null) {
                    if (appData.getRtnCode() == 10000) {
                        if ((int) appData.getRtnData().get(1) >= 0) {
                            CommonUtils.showShortToast(activity, "赠送成功");

                            Drawable submitdrawable = activity.getResources().getDrawable(R.drawable.home_flower_give_pre);
                            // setCompoundDrawables draws the drawable at its current bounds, so
                            // the bounds are first set to its minimum size; otherwise the icon
                            // would have no size.
                            submitdrawable.setBounds(0, 0, submitdrawable.getMinimumWidth(), submitdrawable.getMinimumHeight());
                            flowerView.setCompoundDrawables(submitdrawable, null, null, null);
                            flowerView.setText("+" + String.valueOf(appData.getRtnData().get(0)));

                            animateFlowerNumber(flowerView, adapter.getData().get(position).getFlowerNum() + (int) appData.getRtnData().get(0));

                            adapter.getData().get(position).setFlowerNum(adapter.getData().get(position).getFlowerNum() + (int) appData.getRtnData().get(0));
                            adapter.getData().get(position).setSend(1);
                            showSendFlowerDialog((int) appData.getRtnData().get(1));
                        } else {
                            CommonUtils.showShortToast(activity, "今日小红花已送完，请明天再来");
                        }

                    } else {
                        CommonUtils.showShortToast(activity, "赠送小红花失败");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "赠送小红花失败");
                }
            }
            // Reset on every response, including one with a null body, so the next flower tap is
            // accepted.
            canSendFlower = true;

        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            // Network failure re-enables flower taps in the same way as a response does.
            canSendFlower = true;
            CommonUtils.showShortToast(activity, "赠送小红花失败");
        }
    }
}
