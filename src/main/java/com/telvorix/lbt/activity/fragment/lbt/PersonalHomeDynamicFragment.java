/*
 * Shows one user's posts as a paged, pull-to-refresh list and handles the per-post actions that
 * ClassCircleAdapter reports back. initData compares userId with the logged-in teacher to set
 * viewMode, which picks the list endpoint and is also passed to the detail screen. Each load goes
 * loadDynamics → DynamicListCallback → showDynamics, and all three share the page counter. Flower
 * sending is gated by canSendFlower, which stays false until SendFlowerCallback answers.
 * selectedContent, set when a post or its comment button is tapped, is what the RxBus
 * flower-refresh event updates.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.lbt.ClassCircleAdapter;
import com.telvorix.lbt.activity.sub.club.CopyOfMyFlowerActivity;
import com.telvorix.lbt.activity.sub.lbt.SmsManageActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.requestbean.SendRedFlowerBean;
import com.telvorix.lbt.bean.response.club.ClassCircleAndroidData;
import com.telvorix.lbt.bean.response.club.ClassCircleContentBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.DividerItemDecoration;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.welcomead.ShareDialog;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.functions.Consumer;

/**
 * 类用途：个人主页-动态
 */
public class PersonalHomeDynamicFragment extends BaseFragment implements ClassCircleAdapter.ClassCircleListener, XRecyclerView.LoadingListener {
    /**
     * Caller-side constructor; id goes to BaseFragment and userid picks whose posts are listed,
     * compared later against the logged-in teacher.
     */
    public PersonalHomeDynamicFragment(Context mContext, Integer id, int userid) {
        super(mContext, id);
        this.mContext = mContext;
        this.userId = userid;
    }

    /**
     * Public no-argument constructor the Android framework uses when it recreates a fragment; here
     * userId stays 0 and mContext stays null.
     */
    public PersonalHomeDynamicFragment() {
    }

    private XRecyclerView recyclerView; //状态列表
    private ClassCircleAdapter adapter; //状态列表加载适配器
    private int userId; //用户ID
    private Context mContext;
    /**
     * Raised by onLoadMore, reset to 0 by onRefresh and onRetry, and lowered again by
     * DynamicListCallback.onfailure so a failed page is asked for again.
     */
    private int page = 0; //当前页码，0为第一页
    /**
     * Holds the last delete or hide confirmation so DeleteDynamicCallback can dismiss it whatever
     * the result.
     */
    private Dialog actionDialog = null; //删除、隐藏确认框
    /**
     * Besides choosing the endpoint, this value is sent to StatueDetailActivity as the
     * "isotherpage" extra.
     */
    private int viewMode = -1; //0-我的状态  1-查看他/她的页面
    private int roleId = -1; //角色
    /**
     * Set by onContentClick and onCommentClick; the RxBus flower-refresh handler updates this
     * post.
     */
    private ClassCircleContentBean selectedContent = null; //选择的某条动态
    private Observable<String> flowerRefreshSubscriber; //小红花刷新事件
    /**
     * Cleared before a flower request and set back in every SendFlowerCallback path, so taps
     * during a request are ignored.
     */
    private boolean canSendFlower = true; //是否可以送小红花（请求进行中为false）
    private int eduUnitId; //教育单位ID
    private TextView clickedCommentView; //点击的那条评论
    private int clickedPosition; //点击的位置
    private boolean isNotCommentClick = true; //是否不是点击了评论按钮

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        bindViews(contentView);
        recyclerView = (XRecyclerView) contentView.findViewById(R.id.sub_fragement_recycler);
    }

    @Override
    protected void initData() {
        super.initData();
        setContent(null, "暂时还没有内容哦", 0, true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Listens for the flower-refresh event on RxBus; onDestroyView unregisters this same
        // observable.
        flowerRefreshSubscriber = RxBus.getInstance().observe("CLASS_CIRCLE_RED_FLOWER_REFRESH", String.class);
        flowerRefreshSubscriber.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                // Only an already loaded, still unsent selected post is changed, so a repeated
                // event cannot add a second flower; for example, flowerNum 3 with send 0 becomes 4
                // with send 1.
                if (adapter == null || selectedContent == null || selectedContent.getSend() != 0) {
                    return;
                }
                selectedContent.setSend(1);
                selectedContent.setFlowerNum(selectedContent.getFlowerNum() + 1);
                adapter.notifyDataSetChanged();
            }
        });
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a one-pixel-per-dp divider (1dp converted to pixels) between posts.
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1, CommonUtils.dpToPx(mContext, 1.0F)));

        roleId = loginTeacher.getRoleId();
        // Own page gives viewMode 0 and the "my dynamics" endpoint; any other user gives 1 and the
        // "their dynamics" endpoint.
        if (userId == loginTeacher.getiTeacherId()) {
            viewMode = 0;
        } else {
            viewMode = 1;
        }
        // The list stays hidden until the first response arrives and DynamicListCallback calls
        // hideLoading.
        showLoading();
        loadDynamics();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        recyclerView.setLoadingListener(this);
    }

    /**
     * 加载状态列表
     */
    private void loadDynamics() {
        // Page size 15 must match the 15 used in showDynamics to decide whether more pages exist.
        Map params = new HashMap<String, Object>();
        LbtApiService service = apiService.create(LbtApiService.class);
        Call<ClassCircleAndroidData> dynamicsCall = null;
        params.put("page", page + "");
        params.put("size", "15");
        params.put("userid", userId + "");
        if (viewMode == 0) {
            dynamicsCall = service.selectMyDynamic(params); //我的详情页面
        } else {
            // Only other users' pages send the viewer's id; it is put as a number while the other
            // params are strings.
            params.put("curUserId", loginTeacher.getiTeacherId()); //查看他/她的页面
            dynamicsCall = service.selectTaDynamic(params);
        }
        // Runs asynchronously; the page counter is read again in the callback, so it must not
        // change between request and response except through onRefresh or onLoadMore.
        dynamicsCall.enqueue(new DynamicListCallback());
    }

    /**
     * Merges one server page into the list: page 0 builds or replaces the adapter data, later
     * pages append, and a page shorter than 15 turns off load-more.
     */
    public void showDynamics(List<ClassCircleContentBean> dynamics) {
        if (page == 0) {//第一次加载数据
            if (dynamics != null && dynamics.size() > 0) {
                hideLoading();
                // The adapter is created once; its last argument is 1 for another user's page and
                // 0 for one's own.
                if (adapter == null) {//首次加载
                    if (viewMode == 1) {
                        adapter = new ClassCircleAdapter(mContext, dynamics, 0, roleId, loginTeacher.getiTeacherId(), 1);
                    } else {
                        adapter = new ClassCircleAdapter(mContext, dynamics, 0, roleId, loginTeacher.getiTeacherId(), 0);
                    }
                    recyclerView.setAdapter(adapter);
                } else { //刷新
                    // A pull-to-refresh with an existing adapter swaps the whole data set and ends
                    // the refresh animation.
                    adapter.clear();
                    adapter.addData(dynamics);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                //判断数据是否加载完毕
                if (dynamics.size() < 15) {
                    // For example, a first page of 9 posts ends paging at once, while exactly 15
                    // leaves load-more on.
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(mContext, "数据加载完毕");
                }
            } else {//无数据
                // An empty first page shows the empty state set up in initData.
                showError(10002);
            }
        } else { //加载更多数据
            if (dynamics != null && dynamics.size() > 0) {
                // A full page of 15 only ends the loading footer; a short one, such as 6, also
                // marks the end.
                if (dynamics.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(mContext, "数据加载完毕");
                }
                adapter.addData(dynamics);
                adapter.notifyDataSetChanged();
            } else {
                // Empty later pages only show the toast here; the footer state is left as it was.
                CommonUtils.showShortToast(mContext, "数据加载完毕");
            }
        }
        // The listener is set again after every load so the adapter always reports to this
        // fragment.
        adapter.setListener(this);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 0 makes showDynamics replace rather than append.
        page = 0;
        loadDynamics();
    }

    @Override
    public void onLoadMore() {
        // The counter moves before the request; DynamicListCallback.onfailure moves it back if the
        // request fails.
        page++;
        loadDynamics();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // A retry from the error view always reloads from the first page.
        page = 0;
        loadDynamics();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The list is hidden while the base loading view shows and is made visible again in
        // hideLoading.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int errorCode) {
        super.showError(errorCode);
        // 10001 keeps the list visible and asks for a retry, 10002 hides it for the empty state,
        // and 10003 keeps it visible with a response-failure toast.
        switch (errorCode) {
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(mContext, "数据获取失败，点击重试");
                break;
            case 10002:
                recyclerView.setVisibility(View.GONE);
                break;
            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(mContext, "接口响应失败");
                break;
        }
    }

    /**
     * 状态列表各种事件的回调
     */


    @Override
    public void onFlowerClick(View flowerText, ClassCircleContentBean dynamic, int position) {
        // A flower request is still in flight, so this tap is dropped.
        if (canSendFlower == false) {
            return;
        }
        // The checks run in order: one's own post first, then a post already sent to, and only
        // then a request.
        if (dynamic.getSenderId() == loginTeacher.getiTeacherId()) {
            CommonUtils.showShortToast(mContext, "不能送给自己小红花哦！");
        } else if (dynamic.getSend() == 1) {
            CommonUtils.showShortToast(mContext, "已经送过小红花啦！");
        } else {
            // Cleared before the request so a second tap cannot send twice; SendFlowerCallback
            // sets it back.
            canSendFlower = false;
            //发小红花
            SendRedFlowerBean body = new SendRedFlowerBean();
            body.setDynamicid(dynamic.getDynamicid());
            body.setReceiverid(dynamic.getSenderId());
            body.setUsersid(loginTeacher.getiTeacherId());
            body.setUsertype(dynamic.getSenderUserType());
            body.setStudentId(dynamic.getSenderRefId());
            body.setDynContent(dynamic.getContent() == null ? "" : dynamic.getContent());
            // The cover is the first attached resource's thumbnail, or null when the post has
            // none.
            body.setDynCover(dynamic.getRes() == null || dynamic.getRes().isEmpty() || dynamic.getRes().size() <= 0 ? null : dynamic.getRes().get(0).getThumbpath());
            // The adapter reports a position one above the post's index in adapter.getData(), so
            // the callback gets position - 1.
            apiService.create(LbtServerApi.class)
                    .sendRedFlower(body)
                    .enqueue(new SendFlowerCallback(flowerText, position - 1, dynamic));
        }
    }

    /**
     * 发送小红花
     *
     * @param count 今日可送小红花数
     */
    private void showSendFlowerDialog(int count) {
        // Builds a notice-only dialog: the confirm button is hidden and cancel is relabelled to
        // close it.
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取LayoutInflater对象
        final Dialog dialog = new Dialog(mContext, R.style.custom_window_dialog);
        View layout = inflater.inflate(R.layout.comm_sendflower_dialog, null);
        TextView rule = (TextView) layout.findViewById(R.id.content_rule); //小红花规则
        TextView content = (TextView) layout.findViewById(R.id.content); //内容
        Button ok = (Button) layout.findViewById(R.id.btnSure); //确定
        Button cancel = (Button) layout.findViewById(R.id.btnCancle); //取消
        rule.setVisibility(View.VISIBLE);
        // A count of 0 or more shows how many flowers remain today; a negative count hides the
        // close button and says the day's flowers are used up.
        if (count >= 0) {
            content.setText("今日还可以送出" + count + "朵鲜花哦~");
        } else {
            cancel.setVisibility(View.GONE);
            content.setText("今日的小红花已经送完啦！");
        }
        ok.setVisibility(View.GONE);
        cancel.setText("知道了");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.error("知道了知道了知道了知道了");
                dialog.dismiss();
            }
        });
        // Tapping the rule text opens the flower screen with the host activity's enter transition,
        // then closes the dialog.
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入我的小红花界面
                Intent intent = new Intent(mContext, CopyOfMyFlowerActivity.class);
                PersonalHomeDynamicFragment.this.startActivity(intent);
                BaseBussActivity currentAcivity = (BaseBussActivity) mContext;
                currentAcivity.enterTransition();
                dialog.dismiss();
            }
        });
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        dialog.show();

        // Widens the shown dialog to four fifths of the screen, for example 864 px on a 1080 px
        // wide display; it must run after show() so the window exists.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.getWidth() * 4 / 5;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * 小红花动画
     *
     * @param flowerText 小红花控件
     * @param number     当前数目
     */
    private void animateFlowerCount(final TextView flowerText, final int number) {
        // Over 400 ms the count fades out while growing to 1.2 times its size around its centre.
        AlphaAnimation disappear = new AlphaAnimation(1, 0);
        disappear.setDuration(400);

        ScaleAnimation enlarge = new ScaleAnimation(1, 1.2f, 1, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        enlarge.setDuration(400);
        // false lets each animation keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(disappear);
        animationSet.addAnimation(enlarge);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final total replaces the "+n" text only when the animation ends; for example
                // "+1" fades out and then 6 is shown for a post that had 5.
                flowerText.setText(number + "");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        flowerText.startAnimation(animationSet);
    }

    @Override
    public void onShareClick(ClassCircleContentBean dynamic) {
        // Asks the server to approve the share before the share dialog is built in
        // ShareDynamicCallback.
        Map<String, Object> userInfoMap = new HashMap<String, Object>();
        userInfoMap.put("dynamicId", dynamic.getDynamicid());
        userInfoMap.put("userId", loginTeacher.getiTeacherId());
        userInfoMap.put("schoolName", loginTeacher.getvSchoolName());
        apiService.create(LbtServerApi.class)
                .getDynamicShare(userInfoMap)
                .enqueue(new ShareDynamicCallback(dynamic));
    }

    @Override
    public void onAvatarClick(ClassCircleContentBean dynamic) { //头像点击

    }

    @Override
    public void onContentClick(ClassCircleContentBean dynamic) {
        // Remembered so a flower sent from the detail screen can be mirrored here through the
        // RxBus event.
        selectedContent = dynamic;
        // 进入到动态详情页面
        Intent intent = new Intent(mContext, StatueDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicid", dynamic.getDynamicid());
        // 0 when viewing one's own posts, 1 for another user's.
        bundle.putInt("isotherpage", viewMode);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        // The context is cast to BaseBussActivity for its transition, so this fragment must live
        // in such an activity.
        BaseBussActivity currentActivity = (BaseBussActivity) mContext;
        currentActivity.enterTransition();
    }

    @Override
    public void onCommentClick(View commentText, ClassCircleContentBean dynamic, int position) {
        selectedContent = dynamic;
        // Records which post and comment view were tapped, using the same position minus one as
        // the flower path, and flags that a comment tap started the detail screen.
        isNotCommentClick = false;
        clickedPosition = position - 1;
        clickedCommentView = (TextView) commentText;
        // 进入到动态详情页面
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicid", dynamic.getDynamicid());
        bundle.putInt("isCommentClick", 1);
        Intent intent = new Intent(mContext, StatueDetailActivity.class);
        intent.putExtras(bundle);
        // Started through the fragment rather than the context, and without the enter transition
        // used in onContentClick.
        PersonalHomeDynamicFragment.this.startActivity(intent);
    }

    @Override
    public void onContentLongClick(ClassCircleContentBean dynamic) { //长按
        // A long press copies the post text to the clipboard.
        StringUtils.copyToClipboard(dynamic.getContent(), mContext);
        CommonUtils.showShortToast(mContext, "内容已复制到剪切板");//消息提示
    }

    @Override
    public void onMoreClick(final ClassCircleContentBean dynamic, int position) { //更多点击
        // Position 1 confirms a delete and 2 a hide; any other value does nothing.
        switch (position) {
            case 1:
                actionDialog = CommonUtils.showMoreDialog(mContext, null,
                        "确定删除此条内容么？",
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                deleteDynamic(dynamic);
                            }
                        }, true, false, false, null, null);
                // Tapping outside does not close the dialog; DeleteDynamicCallback closes it after
                // the request.
                actionDialog.setCanceledOnTouchOutside(false);
                break;
            case 2:
                actionDialog = CommonUtils.showMoreDialog(mContext, null,
                        "确定隐藏此条内容么？",
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                hideDynamic(dynamic);
                            }
                        }, true, false, false, null, null);
                actionDialog.setCanceledOnTouchOutside(false);
                break;
        }
    }

    /**
     * 隐藏
     */
    protected void hideDynamic(ClassCircleContentBean dynamic) {
        // Hiding reuses DeleteDynamicCallback, so a hidden post is also taken out of the local
        // list on success.
        Map<String, String> params = new HashMap<String, String>();
        params.put("dynamicId", "" + dynamic.getDynamicid());
        apiService.create(LbtServerApi.class)
                .hideDynamic(params).enqueue(new DeleteDynamicCallback(dynamic));
    }

    /**
     * 删除动态
     *
     * @param dynamic 要删除的动态
     */
    protected void deleteDynamic(ClassCircleContentBean dynamic) {
        // All values go as strings, built by string concatenation.
        Map<String, String> params = new HashMap<String, String>();
        params.put("dynamicId", "" + dynamic.getDynamicid());
        params.put("schoolid", "" + loginTeacher.getiSchoolId());
        params.put("eduunitid", "" + eduUnitId);
        params.put("usersid", "" + loginTeacher.getiTeacherId());
        params.put("type", "" + dynamic.getType());
        apiService.create(LbtServerApi.class)
                .deleteDynamic(params).enqueue(new DeleteDynamicCallback(dynamic));
    }

    @Override
    public void onLinkClick(ClassCircleContentBean dynamic) { //点击某条状态的链接
        // A blank refId means the linked content is gone, so only a toast is shown.
        if (StringUtils.isBlank(dynamic.getRefId())) {
            CommonUtils.showShortToast(mContext, "该内容不存在或已删除");
            return;
        }
    }

    @Override
    public void onRemarkClick(ClassCircleContentBean dynamic) { //进入我的短信
        // Opens the SMS screen with a fixed module name and id passed as extras.
        Intent smsIntent = new Intent(mContext, SmsManageActivity.class);
        smsIntent.putExtra("ModuleName", "我的短信");
        smsIntent.putExtra("ModuleId", "3005");
        startActivity(smsIntent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the flower-refresh subscription when the view goes away.
        RxBus.getInstance().unregister("CLASS_CIRCLE_RED_FLOWER_REFRESH", flowerRefreshSubscriber);
    }

    /**
     * 分享某条动态回调
     */
    private class ShareDynamicCallback extends CommonCallBack<AppData> {
        private ClassCircleContentBean dynamic;

        public ShareDynamicCallback(ClassCircleContentBean dynamic) {
            this.dynamic = dynamic;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            AppData data = response.body();
            // A missing body is treated like any failure code.
            if (data == null) {
                CommonUtils.showShortToast(mContext, "分享失败，请重试");
                return;
            }
            switch (data.getRtnCode()) {
                case 10000:
                    // For example, post 42 gives bedStoryPath followed by "/dynamic/42.html".
                    String CLASSURL = bedStoryPath + "/dynamic/" + dynamic.getDynamicid() + ".html";
                    Logger.error("CLASSURL: " + CLASSURL);
                    String text = dynamic.getContent();
                    // The first resource thumbnail is the share image, with a fixed default image
                    // for posts without one.
                    String imageUrl = dynamic.getRes() == null || dynamic.getRes().isEmpty() || dynamic.getRes().size() <= 0 ? "http://images.example/default_portrait_msg@3x.png" : dynamic.getRes().get(0).getThumbpath();
                    // Posts with blank text get a fixed default summary.
                    String summary = StringUtils.isBlank(text) ? "我刚在示例校园上发布了一条最新动态，大家快来围观吧。" : dynamic.getContent();
                    // The title is the sender's name followed by "的动态"; tapping outside or back
                    // closes the dialog.
                    new ShareDialog(mContext, CLASSURL, dynamic.getSender() + "的动态", summary, imageUrl, null, loginTeacher).build().setCancelable(true).setCanceledOnTouchOutside(true).show();
                    break;
                default:
                    CommonUtils.showShortToast(mContext, "分享失败，请重试");
                    break;
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable error) {
            // Network failures are logged and get the same toast as a failure code.
            Logger.error("分享失败，请重试" + error.getMessage());
            CommonUtils.showShortToast(mContext, "分享失败，请重试");
        }
    }

    /**
     * 赠送小红花响应
     */
    private class SendFlowerCallback extends CommonCallBack<AppData> {
        private TextView flowerView;
        private int position;
        private ClassCircleContentBean dynamic;

        public SendFlowerCallback(View flowerText, int position, ClassCircleContentBean dynamic) {
            this.position = position;
            this.flowerView = (TextView) flowerText;
            this.dynamic = dynamic;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // A null response skips all handling, but canSendFlower is still reset below.
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        // In a success reply, rtnData index 0 is the flower count to add and index
                        // 1 is today's remaining count; a negative remaining count means the limit
                        // is reached.
                        if ((int) data.getRtnData().get(1) >= 0) {
                            CommonUtils.showShortToast(mContext, "赠送成功");
                            Drawable flower = mContext.getResources().getDrawable(R.drawable.home_flower_give_pre);//红花配图
                            flower.setBounds(0, 0, flower.getMinimumWidth(), flower.getMinimumHeight());
                            flowerView.setCompoundDrawables(flower, null, null, null);
                            // The button first shows the added amount, such as "+1", before the
                            // animation replaces it with the total.
                            flowerView.setText("+" + String.valueOf(data.getRtnData().get(0)));
                            // The total is worked out before flowerNum is updated on the next
                            // line; swapping the two lines would add the flowers twice.
                            animateFlowerCount(flowerView, adapter.getData().get(position).getFlowerNum() + (int) data.getRtnData().get(0));
                            adapter.getData().get(position).setFlowerNum(adapter.getData().get(position).getFlowerNum() + (int) data.getRtnData().get(0));
                            adapter.getData().get(position).setSend(1);
                            // The remaining count from index 1 is shown in the notice dialog.
                            showSendFlowerDialog((int) data.getRtnData().get(1)); //发送小红花对话框
                        } else {
                            CommonUtils.showShortToast(mContext, "今日小红花已送完，请明天再来");
                        }
                    } else {
                        CommonUtils.showShortToast(mContext, "赠送小红花失败");
                    }
                } else {
                    CommonUtils.showShortToast(mContext, "赠送小红花失败");
                }
            }
            // Reset after every response, so the next tap is accepted.
            canSendFlower = true;
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable error) {
            // Also reset on network failure, otherwise flowers could never be sent again.
            canSendFlower = true;
            CommonUtils.showShortToast(mContext, "赠送小红花失败");
        }
    }

    /**
     * 删除动态回调
     */
    private class DeleteDynamicCallback extends CommonCallBack<AppData> {
        private ClassCircleContentBean dynamic;
        public DeleteDynamicCallback(ClassCircleContentBean dynamic) {
            this.dynamic = dynamic;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData deleteModel = response.body();
                if (deleteModel != null) {
                    if (deleteModel.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(mContext, "操作成功");
                        actionDialog.dismiss();
                        // Removes the post by object identity from the adapter's list, so no
                        // position is needed.
                        adapter.getData().remove(dynamic);
                        adapter.notifyDataSetChanged();
                    } else {
                        CommonUtils.showShortToast(mContext, "操作失败");
                        actionDialog.dismiss();
                    }
                } else {
                    CommonUtils.showShortToast(mContext, "操作失败");
                    actionDialog.dismiss();
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable error) {
            CommonUtils.showShortToast(mContext, "操作失败");
            actionDialog.dismiss();
        }
    }

    /**
     * 动态列表详情回调
     */
    private class DynamicListCallback extends CommonCallBack<ClassCircleAndroidData> {
        @Override
        public void onresponse(Call<ClassCircleAndroidData> call, Response<ClassCircleAndroidData> response) {
            // The loading view is hidden before any result, so the list is shown even when an
            // error follows.
            hideLoading();
            if (response != null && response.body() != null) {
                ClassCircleAndroidData data = response.body();
                switch (data.getRtnCode()) {
                    case 10000:
                        // A success code with empty data changes nothing.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            showDynamics(data.getRtnData());
                        }
                        break;
                    case 10002:
                        // A "no data" code on page 0 shows the empty state; on later pages it ends
                        // load-more.
                        if (page == 0) { //第一页
                            showError(10002);
                        } else {//加载更多数据
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(mContext, "数据加载完毕");
                            recyclerView.loadMoreComplete();
                        }
                        break;
                    default:
                        showError(10001);
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<ClassCircleAndroidData> call, Throwable error) {
            hideLoading();
            // Undoes the page++ from onLoadMore, so page 2 failing sets it back to 1 and the next
            // load asks for 2 again.
            if (page > 0) {
                page--;
            }
            // Both footer and header animations are stopped because the failed call may have come
            // from either.
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
            showError(10001);
        }
    }
}
