/*
 * Shows a teacher's paged feed of class circle posts in a pull-to-refresh list and handles what
 * each row offers: sending a red flower, opening or commenting on a post, marking it read,
 * copying, hiding and deleting. Fetching runs from requestList through ListCallBack to
 * showContents, and the shared page counter tells a first load from a load-more and is stepped
 * back when a load-more fails. receiveMode, fixed at construction, picks which pair of list and
 * mark-read endpoints is used. Three RxBus streams subscribed in initData carry events from other
 * screens back into the rows held in selectedContent and countView, and onDestroyView unregisters
 * them. Boolean gates stop a second flower send or mark-read request while one is in flight.
 */
package com.telvorix.lbt.activity.fragment.club;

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
import android.widget.RelativeLayout;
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
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.requestbean.ReadDynamicBean;
import com.telvorix.lbt.bean.requestbean.SendRedFlowerBean;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.bean.response.club.ClassCircleAndroidData;
import com.telvorix.lbt.bean.response.club.ClassCircleContentBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.functions.Consumer;

/**
 * The fragment is both the adapter's row listener and the list's refresh and load-more listener,
 * so every row tap and pull gesture lands on the methods below.
 */
public class SchoolClassReceiveWebFragment extends BaseFragment implements ClassCircleAdapter.ClassCircleListener, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;

    private View headerView;
    /**
     * Zero-based page index sent to the server; zero means a fresh load that replaces the rows,
     * and any higher value appends to them.
     */
    private int page = 0;
    private ClassCircleAdapter adapter;

    private String headUrl = "";

    private RelativeLayout topBanner;

    /**
     * The three event streams are kept in fields so onDestroyView can pass the same objects back
     * to RxBus when unregistering.
     */
    private Observable<String> commentSubscriber, kindergartenSubscriber, redFlowerSubscriber;

    /**
     * Row index of the last comment tap, already shifted down by two like the flower index.
     */
    private int clickedPosition;
    /**
     * Count label of the row whose comment button was last tapped; refreshCommentCount bumps its
     * number when a comment-success event arrives.
     */
    private TextView countView;

    private int circleType = -1;
    private String circleKey = null;
    private CircleImageView headImage;

    private Dialog confirmDialog = null;
    /**
     * A value of -1 selects getLaudList and readmessageNotice; any other value selects
     * getMyReceiveCare and readDynamic.
     */
    private int receiveMode = -1;
    private View titleLayout;
    /**
     * Post last opened or commented on; the red-flower refresh event updates this post, not
     * whichever row holds the flower button.
     */
    private ClassCircleContentBean selectedContent = null;
    /**
     * Each flag is true while its action is free: canSendFlower and canRead are cleared when a
     * request is queued and restored in its callback, and canUpdateComment is cleared by a comment
     * tap and restored after one count bump.
     */
    private boolean canSendFlower = true, canRead = true, canUpdateComment = true;

    public SchoolClassReceiveWebFragment() {
        super();
    }

    /**
     * circleType is later passed on to the adapter, circleKey is only stored, and mode becomes
     * receiveMode.
     */
    public SchoolClassReceiveWebFragment(Context context, Integer contentView, int circleType, String circleKey, int mode) {
        super(context, contentView);
        this.circleType = circleType;
        this.circleKey = circleKey;
        receiveMode = mode;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        bindViews(rootView);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.pull_view_class_clrcle);
        titleLayout = rootView.findViewById(R.id.common_layoutTitle);

        // The header is inflated with no parent and added above the rows with addHeaderView in
        // initData, so it scrolls with the list.
        headerView = LayoutInflater.from(context).inflate(R.layout.lbt_dynamic_clrcle, null);
        topBanner = (RelativeLayout) headerView.findViewById(R.id.fm_main_mine_topbanner);
        headImage = (CircleImageView) headerView.findViewById(R.id.fm_main_mine_head);
    }

    /**
     * The header, bus subscriptions and layout manager are all set up before showLoading and
     * requestList, so the first reply finds the list fully configured.
     */
    @Override
    public void initData() {
        super.initData();
        // 初始化头部布局
        setContent("老师，您辛苦了", "点击右上角【发布】按钮即可发布，家长实时接收短信提醒和APP内查看哦", 0, false);
        // Both the banner and the title bar are hidden, leaving only the header text and avatar
        // above the feed.
        topBanner.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        ImageLoader.loadImage(context, headImage, headUrl, R.drawable.user_head_img_default,
                R.drawable.user_head_img_default);

        // A comment-success event only changes a number after a comment tap has armed
        // refreshCommentCount.
        commentSubscriber = RxBus.getInstance().observe("CLASS_CIRCLE_COMMENT_CUCCESS", String.class);
        commentSubscriber.subscribe(new Consumer() {

            @Override
            public void accept(Object event) {
                onEvent((String) event);
            }

            public void onEvent(String data) {
                refreshCommentCount();
            }
        });

        // A kindergarten callback just redraws all rows from the adapter's current data; nothing
        // is fetched again.
        kindergartenSubscriber = RxBus.getInstance().observe("KINDERGARTEN_CALLBACK", String.class);
        kindergartenSubscriber.subscribe((new Consumer() {

            @Override
            public void accept(Object event) {
                onEvent((String) event);
            }

            public void onEvent(String data) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }));

        redFlowerSubscriber = RxBus.getInstance().observe("CLASS_CIRCLE_RED_FLOWER_REFRESH", String.class);
        redFlowerSubscriber.subscribe(new Consumer() {

            @Override
            public void accept(Object event) {
                onEvent((String) event);
            }

            public void onEvent(String arg0) {
                if (adapter != null) {
                    // The send flag stops double counting: a post already marked sent, for example
                    // by FlowerCallBack, keeps its number, while an unsent post at 4 flowers
                    // becomes sent with 5.
                    if (selectedContent != null && selectedContent.getSend() == 0) {
                        selectedContent.setSend(1);
                        selectedContent.setFlowerNum(selectedContent.getFlowerNum() + 1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // 初始化列表
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addHeaderView(headerView);

        // The list stays hidden behind the loading state until the first page arrives; page is
        // still 0 here, so the reply replaces rather than appends.
        showLoading();
        requestList();
    }

    @Override
    public void initListeners() {
        // Pull-to-refresh and load-more gestures are routed to onRefresh and onLoadMore.
        recyclerView.setLoadingListener(this);
    }

    private void requestList() {
        // Every value is sent as a string: dpetId is passed as getiDepartId returns it, and the
        // others are concatenated onto an empty string.
        Map map = new HashMap<>();
        map.put("schoolId", "" + loginTeacher.getiSchoolId());
        map.put("userid", "" + loginTeacher.getiTeacherId());
        map.put("dpetId", loginTeacher.getiDepartId());
        // The date comes from a stored preference, and size fixes the page length at 15, the same
        // threshold showContents uses to detect the last page.
        map.put("date", PrefsUtils.getStringPref(context, "first_install_K_TIME"));
        map.put("page", page + "");
        map.put("size", "15");

        LbtServerApi api = apiService.create(LbtServerApi.class);
        // Both endpoints take the same map and return the same response type, so ListCallBack
        // handles either one.
        Call<ClassCircleAndroidData> call = (receiveMode == -1 ? api.getLaudList(map) : api.getMyReceiveCare(map));
        call.enqueue(new ListCallBack());
    }

    /**
     * On page 0, a non-empty result either creates the adapter or clears and refills it and ends
     * the refresh spinner, while an empty result shows the 10002 empty state. On later pages the
     * rows are appended. Either way, fewer than 15 rows marks the end: a first page of 9 rows sets
     * no-more at once, while a third page of 15 only finishes the load-more spinner.
     */
    public void showContents(List<ClassCircleContentBean> contents) {
        if (page == 0) {
            if (contents != null && contents.size() > 0) {
                hideLoading();
                if (adapter == null) {
                    adapter = new ClassCircleAdapter(context, contents, 1, circleType, loginTeacher.getiTeacherId(), 0);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.clear();
                    adapter.addData(contents);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                if (contents.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
            } else {
                showError(10002);
            }
        } else {
            if (contents != null && contents.size() > 0) {
                if (contents.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
                adapter.addData(contents);
            } else {
                // An empty later page only shows the end toast and leaves the load-more state as
                // it was.
                CommonUtils.showShortToast(context, "数据加载完毕");
            }
        }
        // The listener is set again after every call, so a newly created adapter also routes row
        // taps back to this fragment.
        adapter.setListener(this);
    }

    @Override
    public void onRefresh() {
        // A pull restarts at the first page, and showContents then clears the adapter and refills
        // it.
        page = 0;
        requestList();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and ListCallBack.onfailure steps it back so the
        // next load-more asks for the same page again.
        page++;
        requestList();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // A retry always restarts from the first page, whichever page failed.
        page = 0;
        requestList();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int errorType) {
        super.showError(errorType);
        // 10001 keeps any loaded rows visible with a retry toast, 10002 hides the list for the
        // empty state, and 10003 shows the rows with an interface-failure toast; any other code
        // only reaches the base class.
        switch (errorType) {
            case 10001: {
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "数据获取失败，点击重试");
                break;
            }
            case 10002: {
                recyclerView.setVisibility(View.GONE);
                break;
            }
            case 10003: {
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "接口响应失败");
                break;
            }
        }
    }

    @Override
    public void onAvatarClick(ClassCircleContentBean content) {
    }

    @Override
    public void onFlowerClick(View view, ClassCircleContentBean content, int position) {
        // While a send is pending, a tap is ignored with no message; both FlowerCallBack paths
        // restore the flag.
        if (canSendFlower) {
            // Own posts and posts already marked sent are refused on the device, and no request is
            // made.
            if (content.getSenderId() == loginTeacher.getiTeacherId().intValue()) {// 自己
                CommonUtils.showShortToast(context, "不能送给自己小红花哦！");
            } else if (content.getSend() == 1) {
                CommonUtils.showShortToast(context, "已经送过小红花啦！");
            } else {
                canSendFlower = false;
                SendRedFlowerBean bean = new SendRedFlowerBean();
                bean.setDynamicid(content.getDynamicid());
                bean.setReceiverid(content.getSenderId());
                bean.setUsersid(loginTeacher.getiTeacherId());
                bean.setUsertype(content.getSenderUserType());
                bean.setStudentId(content.getSenderRefId());
                bean.setDynContent(content.getContent() == null ? "" : content.getContent());
                // The cover is the thumbnail of the first attached photo, or null when the post
                // has no resources.
                bean.setDynCover(content.getRes() != null && !content.getRes().isEmpty() && content.getRes().size() > 0 ? ((CPhotoBean) content.getRes()
                        .get(0)).getThumbpath() : null);

                // Two is taken off the adapter position to index the adapter's data, so a tap
                // reported at position 5 updates the post at data index 3.
                apiService.create(LbtServerApi.class).sendRedFlower(bean)
                        .enqueue(new FlowerCallBack(view, position - 2, content));

            }
        }
    }

    /**
     * num is today's remaining count: zero or more shows how many can still be sent, while a
     * negative value hides the cancel button and shows the all-sent text. The confirm button is
     * always hidden, so cancel, relabelled as "知道了", and the rule link are the only controls.
     */
    private void showFlowerDialog(int num) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialogView = new Dialog(context, R.style.custom_window_dialog);

        View view = inflater.inflate(R.layout.comm_sendflower_dialog, null);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        final TextView contentRule = (TextView) view.findViewById(R.id.content_rule);
        final Button confirmButton = (Button) view.findViewById(R.id.btnSure);
        Button cancelButton = (Button) view.findViewById(R.id.btnCancle);
        contentRule.setVisibility(View.VISIBLE);
        if (num >= 0) {
            contentView.setText("今日还可以送出" + num + "朵鲜花哦~");
        } else {
            cancelButton.setVisibility(View.GONE);
            contentView.setText("今日的小红花已经送完啦！");
        }
        confirmButton.setVisibility(View.GONE);
        cancelButton.setText("知道了");
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Logger.error("知道了知道了知道了知道了");
                dialogView.dismiss();
            }
        });
        // The rule link opens CopyOfMyFlowerActivity with the host's enter transition and closes
        // the dialog; context must be a BaseBussActivity for the cast.
        contentRule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CopyOfMyFlowerActivity.class);
                startActivity(intent);
                ((BaseBussActivity) context).enterTransition();
                dialogView.dismiss();
            }
        });

        dialogView.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogView.setContentView(view);

        dialogView.show();
        // 定义Dialog布局和参数
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogView.getWindow().getAttributes();
        // The dialog takes four fifths of the display width, with integer maths: on a 1080-pixel
        // display 1080 * 4 / 5 gives 864. The height follows the content.
        p.width = display.getWidth() * 4 / 5;
        dialogView.getWindow().setAttributes(p);
    }

    /**
     * Holds the tapped count label and the data index worked out in onFlowerClick, so the reply
     * updates that row directly instead of waiting for a rebind.
     */
    private class FlowerCallBack extends CommonCallBack<AppData> {

        private int position;
        /**
         * This field shadows the fragment's countView, so a flower reply never touches the label
         * armed for comment counting.
         */
        private TextView countView;
        private ClassCircleContentBean content;

        public FlowerCallBack(View view, int position, ClassCircleContentBean content) {
            super();
            this.position = position;
            countView = (TextView) view;
            this.content = content;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                if (appData != null) {
                    if (appData.getRtnCode() == 10000) {
                        // Index 1 of the return data is today's remaining flower count and index 0
                        // is the amount added. A remaining count below zero means the daily limit
                        // was reached, and the row is left unchanged.
                        if ((int) appData.getRtnData().get(1) >= 0) {// 可送
                            CommonUtils.showShortToast(context, "赠送成功");

                            // 刷新界面
                            Drawable image = context.getResources().getDrawable(R.drawable.home_flower_give_pre);
                            //给Drawable设置左边大小  
                            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                            //绘制view的左边图像  
                            countView.setCompoundDrawables(image, null, null, null);
                            countView.setText("+" + String.valueOf(appData.getRtnData().get(0)));
                            // The new count is the row's stored flower number plus index 0 of the
                            // reply's return data. For example, a row at 7 with a reply of 1 shows
                            // "+1" first and then 8 after the animation.
                            animateCount(countView, adapter.getData().get(position).getFlowerNum()
                                    + (int) appData.getRtnData().get(0));
                            // The row's stored flower number and send flag are updated, so a
                            // later rebind of this row shows the new number with the sent state.
                            adapter.getData().get(position).setFlowerNum(adapter.getData().get(position).getFlowerNum()
                                    + (int) appData.getRtnData().get(0));
                            adapter.getData().get(position).setSend(1);
                            // The dialog opens only after the row has been updated, and it shows
                            // the remaining count from index 1.
                            showFlowerDialog((int) appData.getRtnData().get(1));
                        } else {
                            // 已送完
                            CommonUtils.showShortToast(context, "今日小红花已送完，请明天再来");
                        }
                    } else { // 请求失败
                        CommonUtils.showShortToast(context, "赠送小红花失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "赠送小红花失败");
                }
            }
            // Reached on every response, including one with no body, which shows no message but
            // still re-enables the flower button.
            canSendFlower = true;
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable error) {
            canSendFlower = true;
            CommonUtils.showShortToast(context, "赠送小红花失败");
        }
    }

    /**
     * Sorts the list reply by its return code; loading is hidden first so the placeholder is
     * cleared whatever the outcome.
     */
    private class ListCallBack extends CommonCallBack<ClassCircleAndroidData> {

        @Override
        public void onresponse(Call<ClassCircleAndroidData> call, Response<ClassCircleAndroidData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                ClassCircleAndroidData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        // A success code with null or empty data skips showContents entirely.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            showContents(data.getRtnData());
                        }
                    } else if (data.getRtnCode() == 10002) {
                        // Code 10002 means no data: on page 0 it shows the empty state, and on
                        // later pages it ends load-more.
                        if (page == 0) {
                            showError(10002);
                        } else {
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(context, "数据加载完毕");
                        }
                    } else {
                        showError(10001);
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<ClassCircleAndroidData> call, Throwable error) {
            hideLoading();
            // Only load-more failures are stepped back; a failed page 0 stays at 0.
            if (page > 0) {
                page--;
                recyclerView.loadMoreComplete();
            }
            showError(10001);
        }
    }

    /**
     * On success, marks the post read on the device, redraws the rows and opens the detail screen
     * for it; every outcome restores canRead.
     */
    private class ReadCallBack extends CommonCallBack<AppData> {
        private ClassCircleContentBean content;

        public ReadCallBack(ClassCircleContentBean content) {
            super();
            this.content = content;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                if (appData != null) {
                    if (appData.getRtnCode() == 10000) {
                        canRead = true;
                        Intent intent = new Intent(context, StatueDetailActivity.class);
                        content.setRead(1);
                        adapter.notifyDataSetChanged();

                        // 在intent里传参数
                        Bundle bundle = new Bundle();
                        // Unlike the already-read path in onContentClick, no flagreceive extra is
                        // added here.
                        bundle.putInt("dynamicid", content.getDynamicid());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        ((BaseBussActivity) context).enterTransition();
                    } else {
                        canRead = true;
                        CommonUtils.showShortToast(context, "标记为已读失败");
                    }
                } else {
                    canRead = true;
                    CommonUtils.showShortToast(context, "标记为已读失败");
                }
            }
            canRead = true;
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable error) {
            canRead = true;
            CommonUtils.showShortToast(context, "标记为已读失败");
        }
    }

    /**
     * 刷新评论
     */
    protected void refreshCommentCount() {
        // Acts once per comment tap: onCommentClick clears the flag and stores countView, and this
        // method adds one to the label's number and re-arms the flag. A label showing 3 becomes 4,
        // and a second event changes nothing. The label's text must parse as a plain integer.
        if (!canUpdateComment) {
            int count = Integer.parseInt(countView.getText().toString()) + 1;
            countView.setText(String.valueOf(count));
            canUpdateComment = true;
        }
    }

    /**
     * 透明度与缩放动画结束后显示新数字
     * 
     * @param textview
     * @param priceEnd
     */
    private void animateCount(final TextView textview, final int priceEnd) {
        // Both parts run for 400 ms: the alpha fades from fully visible to invisible while the
        // scale grows to 1.2 times around the view's centre.
        AlphaAnimation aa = new AlphaAnimation(1f, 0f);
        aa.setDuration(400);
        ScaleAnimation sa;
        sa = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        sa.setDuration(400);

        // false lets each child animation keep its own interpolator instead of sharing the set's.
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(aa);
        as.addAnimation(sa);

        as.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final number is written only when the animation ends, so until then the
                // label keeps its old text, such as "+1". Because fillAfter is not set, the view
                // also returns to full size and opacity at that point.
                textview.setText("" + priceEnd);
            }
        });
        textview.startAnimation(as);
    }

    @Override
    public void onShareClick(ClassCircleContentBean content) {
    }

    /**
     * A post already read opens the detail screen at once with flagreceive 100. An unread post
     * first goes through a mark-read request, and ReadCallBack opens the screen when it succeeds;
     * while that request is pending, further taps on unread posts are ignored.
     */
    @Override
    public void onContentClick(ClassCircleContentBean content) {
        selectedContent = content;
        if (content.getRead() == 1) {
            Intent intent = new Intent(context, StatueDetailActivity.class);
            // 在intent里传参数
            Bundle bundle = new Bundle();
            bundle.putInt("dynamicid", content.getDynamicid());
            bundle.putInt("flagreceive", 100);
            intent.putExtras(bundle);
            context.startActivity(intent);
            ((BaseBussActivity) context).enterTransition();
        } else {
            if (canRead) {
                ReadDynamicBean params = new ReadDynamicBean();
                params.setDynamicid(content.getDynamicid());
                params.setUsersid(loginTeacher.getiTeacherId());

                LbtServerApi api = apiService.create(LbtServerApi.class);
                // Uses the same receiveMode split as requestList: -1 calls readmessageNotice, and
                // any other value calls readDynamic.
                Call<AppData> call = ((receiveMode == -1) ? api.readmessageNotice(params) : api.readDynamic(params));

                call.enqueue(new ReadCallBack(content));
                // This flag is set after the call is queued, and ReadCallBack clears it on failure
                // and on every response, including a reply with no body.
                canRead = false;
            }

        }

    }

    @Override
    public void onCommentClick(View view, ClassCircleContentBean content, int position) {
        selectedContent = content;
        canUpdateComment = false;
        // Two is taken off the adapter position, as in onFlowerClick, so position 4 becomes index
        // 2.
        position = position - 2;
        clickedPosition = position;
        // The tapped label is kept so that refreshCommentCount can bump it when a comment-success
        // event comes back.
        countView = (TextView) view;
        Intent intent = new Intent(context, StatueDetailActivity.class);
        // 在intent里传参数
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicid", content.getDynamicid());
        bundle.putInt("isCommentClick", 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((BaseBussActivity) context).enterTransition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each stream is unregistered under the same key it was observed with in initData.
        RxBus.getInstance().unregister("CLASS_CIRCLE_COMMENT_CUCCESS", commentSubscriber);
        RxBus.getInstance().unregister("KINDERGARTEN_CALLBACK", kindergartenSubscriber);
        RxBus.getInstance().unregister("CLASS_CIRCLE_RED_FLOWER_REFRESH", redFlowerSubscriber);
    }

    @Override
    public void onContentLongClick(ClassCircleContentBean content) {
        // The post text is copied unchanged, and a toast confirms it.
        StringUtils.copyToClipboard(content.getContent(), context);
        CommonUtils.showShortToast(context, "内容已复制到剪切板");
    }

    @Override
    public void onMoreClick(final ClassCircleContentBean content, int flag) {
        // Flag 1 asks before deleting and flag 2 before hiding; any other flag does nothing. The
        // dialog is stored in confirmDialog so ReplyCallBack can close it, and touches outside it
        // do not dismiss it.
        switch (flag) {
            case 1:// 删除
                confirmDialog = CommonUtils.showMoreDialog(context, null, "确定删除此条内容么？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteContent(content);
                    }
                }, true, false, false, null, null);
                confirmDialog.setCanceledOnTouchOutside(false);
                break;
            case 2:// 隐藏
                confirmDialog = CommonUtils.showMoreDialog(context, null, "确定隐藏此条内容么？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideContent(content);
                    }
                }, true, false, false, null, null);
                confirmDialog.setCanceledOnTouchOutside(false);
                break;
        }
    }

    /**
     * 隐藏
     * 
     * @param content
     */
    protected void hideContent(ClassCircleContentBean content) {
        // Hiding sends only the post id, while deleteContent also sends the school, class, user
        // and post type.
        Map<String, String> map = new HashMap<String, String>();

        map.put("dynamicId", "" + content.getDynamicid());
        apiService.create(LbtServerApi.class).hideDynamic(map).enqueue(new ReplyCallBack(content));
    }

    /**
     * 删除
     * 
     * @param content
     */
    protected void deleteContent(ClassCircleContentBean content) {
        Map<String, String> map = new HashMap<String, String>();

        map.put("dynamicId", "" + content.getDynamicid());
        map.put("schoolid", "" + loginTeacher.getiSchoolId());
        // The class id comes from the stored SELECT_CLASS_ID preference, not from the post itself.
        map.put("eduunitid", "" + PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
        map.put("usersid", "" + loginTeacher.getiTeacherId());
        map.put("type", "" + content.getType());

        apiService.create(LbtServerApi.class).deleteDynamic(map).enqueue(new ReplyCallBack(content));
    }

    /**
     * Shared by hide and delete. On success it removes the post object from the adapter's data and
     * redraws; any other outcome only shows a failure toast. Every path that has a body, as well
     * as a network failure, closes confirmDialog.
     */
    private class ReplyCallBack extends CommonCallBack<AppData> {

        private ClassCircleContentBean content;

        public ReplyCallBack(ClassCircleContentBean content) {
            super();
            this.content = content;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                if (appData != null) {
                    if (appData.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(context, "操作成功");
                        confirmDialog.dismiss();
                        // The post is removed by object, not by index, so it is taken out even if
                        // rows above it have moved since the dialog opened.
                        adapter.getData().remove(content);
                        adapter.notifyDataSetChanged();
                    } else {
                        CommonUtils.showShortToast(context, "操作失败");
                        confirmDialog.dismiss();
                    }
                } else {
                    CommonUtils.showShortToast(context, "操作失败");
                    confirmDialog.dismiss();
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable error) {
            CommonUtils.showShortToast(context, "操作失败");
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onLinkClick(ClassCircleContentBean content) {

    }

    @Override
    public void onRemarkClick(ClassCircleContentBean content) {
        // Opens the SMS management screen with the module name "我的短信" and id "3005"; the post
        // passed in is not used.
        Intent intent = new Intent(context, SmsManageActivity.class);
        intent.putExtra("ModuleName", "我的短信");
        intent.putExtra("ModuleId", "3005");
        startActivity(intent);
    }

}
