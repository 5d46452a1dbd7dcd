/*
 * Shows a paged, pull-to-refresh feed of topic entries in one of two modes: a topic's newest or
 * hottest entries, or one user's entries when userMode is positive. Pull-to-refresh, load-more,
 * retry and the refresh bus event each reset or advance page and then call refresh, which picks
 * the request. TopicListCallBack hands the result to showTopicList, which builds or refills the
 * TopicAdapter. Row actions arrive through TopicActionListener for voting, deleting, sharing and
 * opening detail or profile screens. Votes and deletes change the adapter's data in place, and a
 * vote bus event marks the last opened entry as voted.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.lbt.TopicAdapter;
import com.telvorix.lbt.activity.sub.club.FinderSerachActivity;
import com.telvorix.lbt.activity.sub.lbt.AttendActWithVedioActivity;
import com.telvorix.lbt.activity.sub.lbt.PersonalHomeActivity;
import com.telvorix.lbt.activity.sub.lbt.ProductionDetailActivity;
import com.telvorix.lbt.activity.sub.lbt.ShareTopicPruActivity;
import com.telvorix.lbt.activity.sub.lbt.TopicDetailActivity;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.lbt.TopicInfoBean;
import com.telvorix.lbt.bean.response.lbt.TopicListAndroidData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.view.empty.EmptyStateFactory;
import com.telvorix.lbt.welcomead.ShareDialog;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.umeng.analytics.MobclickAgent;

/**
 * 最新/最热话题
 */
public class TopicNewFragment extends BaseFragment implements
        View.OnClickListener, TopicAdapter.TopicActionListener, ShareDialog.ClassCircleListener,
        XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private LinearLayout searchLayout;
    private FloatingActionButton releaseButton;
    private TopicInfoBean topicBean;
    /**
     * Zero-based page index sent with each request; reset to 0 on refresh, incremented on
     * load-more and decremented again when a load-more fails.
     */
    private int page = 0;
    private boolean loaded;
    private TopicAdapter adapter;

    /**
     * 0 requests the newest entries and 1 the hottest; the default -1 sends no type parameter at
     * all.
     */
    private int listType = -1;
    private Observable<String> refreshSubscription;
    /**
     * Entry whose share dialog was opened last, kept so the class-circle choice can pass it on.
     */
    private TopicInfoBean shareBean;
    /**
     * Entry last opened in the detail screen; the vote bus event updates this object when the user
     * votes there.
     */
    private TopicInfoBean detailBean;
    private Observable<String> voteSubscription;
    /**
     * 0 lets the release button open the posting screen; any other value only shows a toast that
     * the topic has ended. Set from outside through setTopicStatus.
     */
    private int topicStatus = 0;
    /**
     * Delete confirmation dialog, held so DeleteCallBack can dismiss it when the request finishes.
     */
    private Dialog dialog = null;
    /**
     * Positive means user mode: the value is sent as the userId whose entries are listed, and
     * search and release are hidden.
     */
    private int userMode;

    public TopicNewFragment() {
        super();
    }

    /**
     * User-mode constructor; topicBean stays null, which that mode tolerates because it neither
     * requests by topic nor shows the search or release controls.
     */
    public TopicNewFragment(Context context, Integer layoutResId, int userMode) {
        super(context, layoutResId);
        this.userMode = userMode;
    }

    /**
     * Topic-mode constructor; index becomes listType, and topic supplies the topic id used by
     * requests, search and posting.
     */
    public TopicNewFragment(Context context, Integer layoutResId, TopicInfoBean topic, int index) {
        super(context, layoutResId);
        topicBean = topic;
        listType = index;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);
        searchLayout = (LinearLayout) view.findViewById(R.id.ll_search_newwork);
        releaseButton = (FloatingActionButton) view.findViewById(R.id.main_release);

        recyclerView = (XRecyclerView) view.findViewById(R.id.pull_view_class_clrcle);

        // In user mode there is no topic to search or post to, so both controls are removed from
        // the layout.
        if (userMode > 0) {
            searchLayout.setVisibility(View.GONE);
            releaseButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The refresh event restarts from page 0 and reloads whichever list this fragment shows.
        refreshSubscription = RxBus.getInstance().observe("HOME_TOPIC_NEW_REFRESH", String.class);
        refreshSubscription.subscribe(new Consumer<String>() {
            @Override
            public void accept(String obj) {
                page = 0;
                refresh();
            }
        });

        voteSubscription = RxBus.getInstance().observe("HOME_TOPIC_VOTE_REFRESH", String.class);
        voteSubscription.subscribe(new Consumer<String>() {
            @Override
            public void accept(String obj) {
                // Counts only once: an entry already marked voted (isTp 1) is left alone, so a
                // vote count of 12 becomes 13 on the first event and stays 13 on repeats.
                if (adapter == null) return;
                if (detailBean != null) {
                    if (detailBean.getIsTp() == 0) {
                        detailBean.setIsTp(1);
                        detailBean.setVotes(detailBean.getVotes() + 1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Only user mode loads at once; a topic list waits for a refresh event, a pull-to-refresh
        // or an outside call to refresh.
        showLoading();
        if (userMode > 0) refresh();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        recyclerView.setLoadingListener(this);
        releaseButton.setOnClickListener(this);
        // Lets the floating button react to the list's scrolling.
        releaseButton.attachToRecyclerView(recyclerView);
        searchLayout.setOnClickListener(this);
    }

    /**
     * Chooses the request by mode; both requests share TopicListCallBack, which uses the page
     * value current when the answer arrives.
     */
    public void refresh() {
        if (userMode > 0) {
            requestUserTopicList();
        } else {
            requestTopicList();
        }
    }

    /**
     * Needs topicBean, so only the topic-mode constructor can reach this path. The page size of 15
     * matches the count showTopicList uses to detect the last page.
     */
    private void requestTopicList() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", loginTeacher.getiTeacherId() + "");
        params.put("topicId", topicBean.getTopicId());
        params.put("usertype", 1);
        // The selected class id is read from preferences on every request.
        params.put("paramid", PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
        params.put("page", page + "");
        params.put("size", "15");
        if (listType == 0) {  //最新
            params.put("type", "new");
        } else if (listType == 1) {    //最热
            params.put("type", "more");
        }
        apiService.create(DiscoverTopicApi.class)
                .getTopicProductionRank(params)
                .enqueue(new TopicListCallBack());
    }

    private void requestUserTopicList() {
        Map<String, Object> params = new HashMap<>();
        // The user whose entries are listed is userMode itself, while myId is the logged-in
        // teacher.
        params.put("userId", userMode + "");
        params.put("myId", loginTeacher.getiTeacherId());
        params.put("page", page + "");
        params.put("limit", "15");

        apiService.create(LbtApiService.class)
                .queryMyTopic(params)
                .enqueue(new TopicListCallBack());
    }

    /**
     * On page 0 the list replaces the adapter contents, or builds a new adapter when none exists;
     * on later pages it is appended. A page with fewer than 15 items ends paging: for example 9
     * items on page 0 are shown, no-more is set and a toast says loading is complete.
     */
    public void showTopicList(List<TopicInfoBean> list) {
        if (page == 0) {
            if (list != null && list.size() > 0) {
                hideLoading();
                recyclerView.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    // The last argument is 1 for topic lists and 0 in user mode.
                    adapter = new TopicAdapter(context, R.layout.item_home_topic_list, list, loginTeacher.getiTeacherId(), userMode <= 0 ? 1 : 0);
                    recyclerView.setAdapter(adapter);
                    adapter.setListener(this);
                } else {
                    adapter.clear();
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                if (list.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }

            } else {
                if (page == 0) {
                    // An empty first page shows the empty-state view instead of the list.
                    recyclerView.setEmptyView(EmptyStateFactory.create(context, 4));
                    recyclerView.refreshComplete();
                } else {
                    CommonUtils.showShortToast(context, "加载失败");
                }
            }
        } else {
            if (list != null && list.size() > 0) {
                // A full page of 15 means more may follow, so only the load-more footer is reset.
                if (list.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                // An empty later page only reports that loading is complete; paging is not
                // switched off here.
                CommonUtils.showShortToast(context, "数据加载完毕");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the same keys used in initData so the bus stops calling back into this
        // destroyed view.
        RxBus.getInstance().unregister("HOME_TOPIC_NEW_REFRESH", refreshSubscription);
        RxBus.getInstance().unregister("HOME_TOPIC_VOTE_REFRESH", voteSubscription);
        loaded = false;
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
    public void showError(int error) {
        super.showError(error);
        switch (error) {
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and end are paired with resume and pause.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search_newwork:
                // Passes flag 1, the topic id and listType so the search screen knows the topic
                // and ordering it was opened from.
                Intent searchIntent = new Intent(context, FinderSerachActivity.class);
                Bundle sbundle = new Bundle();
                sbundle.putInt("flag", 1);
                sbundle.putInt("topicID", topicBean.getTopicId());
                sbundle.putInt("newormore", listType);
                searchIntent.putExtras(sbundle);
                startActivity(searchIntent);
                break;
            case R.id.main_release:
                if (topicStatus == 0) {
                    Intent intent = new Intent(context, AttendActWithVedioActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topicbean", topicBean);
                    bundle.putInt("flag", 1);
                    intent.putExtras(bundle);
                    // The following transition call casts the context to BaseBussActivity, so the
                    // fragment must be hosted by one; the same cast follows each navigation below.
                    context.startActivity(intent);
                    ((BaseBussActivity) context).enterTransition();
                } else {
                    CommonUtils.showShortToast(context, "话题已结束");
                }
                break;
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry restarts from the first page, like a pull-to-refresh.
        page = 0;
        refresh();
    }

    @Override
    public void onRefresh() {
        page = 0;
        refresh();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; TopicListCallBack steps it back if the load fails. For
        // example, page 2 failing returns page to 1, and the next load-more requests page 2 again.
        ++page;
        refresh();
    }

    @Override
    public void onVoteClick(View view, TopicInfoBean topic, int position) {
        //调用投票接口
        Map<String, Object> params = new HashMap<>();
        // The request carries the voter's profile, with empty strings for a missing nickname or
        // photo, plus the entry's author and text.
        params.put("productionID", topic.getProductionID());
        params.put("userId", loginTeacher.getiTeacherId());
        params.put("userName", loginTeacher.getNickName() == null ? "" : loginTeacher.getNickName());
        params.put("userPhoto", loginTeacher.getHeadLogo() == null ? "" : loginTeacher.getHeadLogo());
        params.put("voteSource", 1);
        params.put("productionUserId", topic.getUserID());
        params.put("themeContent", topic.getDnamicInfo());
        // Cover is the first photo's thumbnail, or its full path when the thumbnail is blank;
        // without photos it is the first video's path, otherwise empty.
        String themeCover = "";
        if (topic.getPhotoList() != null && !topic.getPhotoList().isEmpty() && topic.getPhotoList().size() > 0) {
            String picPath = topic.getPhotoList().get(0).getThumbpath();
            if (!StringUtils.isBlank(picPath)) {
                themeCover = picPath;
            } else {
                themeCover = topic.getPhotoList().get(0).getPath();
            }
        } else if (topic.getVidioList() != null && !topic.getVidioList().isEmpty() && topic.getVidioList().size() > 0) {
            themeCover = topic.getVidioList().get(0).getPath();
        }
        params.put("themeCover", themeCover);

        // position - 1 turns the row position reported to this listener into an index into the
        // adapter's data list, which VoteCallBack uses to read and flag the entry.
        apiService.create(DiscoverTopicApi.class)
                .saveProductionVotes(params)
                .enqueue(new VoteCallBack(view, position - 1, topic));
    }

    /**
     * Fades the view out while growing it to 1.2 times around its centre over 400 ms, then writes
     * the new count when the set ends; with no fill-after the view returns to full opacity and
     * size afterwards.
     */
    private void animateVoteCount(TextView view, int count) {
        //设置补间动画，透明度，从完全可见到完全透明
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(400);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f,
                1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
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
                // The text changes only at the end, so the "+1" set by VoteCallBack is what shows
                // during the animation.
                view.setText(count + "");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animationSet);
    }

    /**
     * Carries the tapped vote view, the data index and the entry so the response can update both
     * the row and the model.
     */
    private class VoteCallBack extends CommonCallBack<AppData> {
        private TextView voteView;
        private int position;
        private TopicInfoBean topic;

        public VoteCallBack(View view, int position, TopicInfoBean topicBean) {
            this.position = position;
            this.voteView = (TextView) view;
            this.topic = topicBean;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // A missing response or body is ignored without a toast.
            if (response == null || response.body() == null) return;
            AppData data = response.body();
            if (data != null) {
                if (data.getRtnCode() == 10000) {     //投票成功
                    CommonUtils.showShortToast(context, "投票成功");
                    // The solid icon marks the row as voted; bounds must be set because
                    // setCompoundDrawables draws with the drawable's own bounds.
                    Drawable icon = context.getResources().getDrawable(R.drawable.vote_icon_solid);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    voteView.setCompoundDrawables(icon, null, null, null);
                    voteView.setText("+1");
                    // The shown count is the stored vote count plus one, e.g. 7 becomes 8 after
                    // the animation.
                    animateVoteCount(voteView, adapter.getDatas().get(position).getVotes() + 1);
                    adapter.getDatas().get(position).setIsTp(1);
                    topic.setVotes(topic.getVotes() + 1); // a row bound again shows the new count
                } else if (data.getRtnCode() == 10001) {  //亲，您今天已投过
                    CommonUtils.showShortToast(context, "亲，今天您已投过，明日再给TA一票吧！");
                } else if (data.getRtnCode() == 10002) {  //亲，投票次数已用完
                    CommonUtils.showShortToast(context, "亲，今天投票次数已用完，明日再来吧！");
                }
            } else {
                CommonUtils.showShortToast(context, "投票失败，请重试");

            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(context, "投票失败，请重试");
        }
    }

    @Override
    public void onAvatarClick(TopicInfoBean topic) {
        // Opens the author's profile, passing the author id as senderId.
        Intent intent = new Intent(context, PersonalHomeActivity.class);
        intent.putExtra("senderId", topic.getUserID());
        context.startActivity(intent);
        ((BaseBussActivity) context).enterTransition();
    }

    @Override
    public void onShareClick(TopicInfoBean topic) {
        // Kept in shareBean for onClassCircleSelected. The share link is built from the production
        // id, e.g. id 345 gives bedStoryPath followed by /production/345.html.
        shareBean = topic;
        String shareUrl = bedStoryPath + "/production/" + topic.getProductionID() +
                ".html";

        String pic = "";
        // Image choice: the first photo's thumbnail, else its full path; without photos, the
        // video's thumbpath, else its getThumbPath value; a blank result falls back to the fixed
        // default image below.
        if (topic.getPhotoList() != null && !topic.getPhotoList().isEmpty() && topic.getPhotoList().size() > 0) {
            String picPath = topic.getPhotoList().get(0).getThumbpath();
            if (StringUtils.isBlank(picPath)) {
                pic = topic.getPhotoList().get(0).getPath();
            } else {
                pic = topic.getPhotoList().get(0).getThumbpath();
            }
        } else if (topic.getVidioList() != null && !topic.getVidioList().isEmpty() && topic.getVidioList().size() > 0) {
            String inPic = topic.getVidioList().get(0).getThumbpath();
            if (StringUtils.isBlank(inPic)) {
                pic = topic.getVidioList().get(0).getThumbPath();
            } else {
                pic = topic.getVidioList().get(0).getThumbpath();
            }
        }
        // 分享图片路径
        if (StringUtils.isBlank(pic)) {
            pic = "http://cdn.example/default_portrait_msg@3x.png";
        }

        // Share text names the author and the topic title; the dialog offers the class-circle
        // option and calls onClassCircleSelected when it is picked.
        String content = "我是" + topic.getNickName() + "正在参加#" + topic.getTopicTitle() + "#投票活动，快来给我加油吧";
        new ShareDialog(context, shareUrl, topic.getTopicTitle(), content, pic, null, loginTeacher).setShowClassCircle(true)
                .build()
                .setCancelable(true).setCanceledOnTouchOutside(true).setClassCircleListener(this).show();
    }

    @Override
    public void onClassCircleSelected() {
        // Sends the entry saved by onShareClick to the class-circle sharing screen with flag 1.
        Intent intent = new Intent(context, ShareTopicPruActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("topicbean", shareBean);
        bundle.putInt("flag", 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((BaseBussActivity) context).enterTransition();
    }

    @Override
    public void onItemClick2(TopicInfoBean topic) {
        // Remembering the opened entry lets a vote cast in the detail screen update this row
        // through the vote bus event.
        detailBean = topic;
        Intent intent = new Intent(context, ProductionDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("productionId", topic.getProductionID());
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((BaseBussActivity) context).enterTransition();
    }

    @Override
    public void onCommentClick(View view, TopicInfoBean topic, int position) {
        detailBean = topic;
        // Same as onItemClick2, but with openflag 1 for the detail screen.
        Intent intent = new Intent(context, ProductionDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("productionId", topic.getProductionID());
        bundle.putInt("openflag", 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((BaseBussActivity) context).enterTransition();
    }

    @Override
    public void onContentLongClick(TopicInfoBean topic) {
        // A long press copies the entry's text to the clipboard.
        StringUtils.copyToClipboard(topic.getDnamicInfo(), context);
        CommonUtils.showShortToast(context, "内容已复制到剪切板");
    }

    @Override
    public void onTopicClick(TopicInfoBean topic) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("topicbean", topic);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((BaseBussActivity) context).enterTransition();
    }

    public void setTopicStatus(int mTopicStatus) {
        // Set by the host to report whether the topic is still open for posting.
        this.topicStatus = mTopicStatus;
    }

    @Override
    public void onMoreClick(final TopicInfoBean topic) {
        // Asks for confirmation; only the confirm button starts deleteTopic, and touching outside
        // does not close the dialog.
        dialog = CommonUtils.showMoreDialog(context, null, "确定删除此条内容么?",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteTopic(topic);
                    }
                }, true, false, false, null,
                null);
        dialog.setCanceledOnTouchOutside(false);

    }

    private void deleteTopic(final TopicInfoBean topic) {
        Map<String, Object> params = new HashMap<>();
        // Deletes by production id and topic id; in user mode the topic id is the value copied
        // over in TopicListCallBack.
        params.put("productionId", topic.getProductionID());
        params.put("topicId", topic.getTopicId());
        apiService.create(DiscoverTopicApi.class)
                .deleteProduction(params)
                .enqueue(new DeleteCallBack(topic));
    }

    private class DeleteCallBack extends CommonCallBack<AppData> {
        private TopicInfoBean bean;

        public DeleteCallBack(TopicInfoBean bean) {
            this.bean = bean;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response == null || response.body() == null) return;
            AppData data = response.body();
            if (data != null) {
                // On success the entry is removed from the adapter's list by object and the list
                // is redrawn; success, error codes and network failure each dismiss the
                // confirmation dialog.
                if (data.getRtnCode() == 10000) {
                    dialog.dismiss();
                    adapter.getDatas().remove(bean);
                    adapter.notifyDataSetChanged();
                } else {
                    dialog.dismiss();
                    CommonUtils.showShortToast(context, "操作失败");
                }
            } else {
                dialog.dismiss();
                CommonUtils.showShortToast(context, "操作失败");

            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(context, "操作失败");
            dialog.dismiss();
        }
    }

    private class TopicListCallBack extends CommonCallBack<TopicListAndroidData> {
        @Override
        public void onresponse(Call<TopicListAndroidData> call, Response<TopicListAndroidData> response) {
            // The loading indicator is hidden before any check, so it also disappears when the
            // body is missing.
            hideLoading();
            if (response == null || response.body() == null) return;
            TopicListAndroidData data = response.body();
            if (data != null) {
                if (data.getRtnCode() == 10000) {     //获取话题信息流列表成功
                    // An empty success list returns without touching the list.
                    if (data.getRtnData() == null || data.getRtnData().isEmpty()) {
                        return;
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    // Dropping the adapter on page 0 makes showTopicList build a fresh one instead
                    // of refilling the old one.
                    if (page == 0) {
                        recyclerView.refreshComplete();
                        adapter = null;
                    }
                    if (userMode > 0) {
                        // User-mode entries carry the id in topicID; copying it into topicId lets
                        // code that reads getTopicId, such as deleteTopic, work in both modes.
                        for (TopicInfoBean bean : data.getRtnData()) {
                            bean.setTopicId(bean.getTopicID());
                        }
                    }
                    showTopicList(data.getRtnData());
                } else if (data.getRtnCode() == 10002) {   //没有更多话题数据可以加载
                    if (page == 0) {
                        recyclerView.setEmptyView(EmptyStateFactory.create(context, 4));
                        recyclerView.refreshComplete();
                    } else {
                        // 10002 on a later page switches paging off.
                        recyclerView.setNoMore(true);
                        CommonUtils.showShortToast(context, "数据加载完毕");
                    }
                } else {   //获取话题信息流列表失败
                    if (page == 0) {
                        recyclerView.setEmptyView(EmptyStateFactory.create(context, 4));
                        recyclerView.refreshComplete();
                    } else {
                        // Undoes the load-more increment so the same page is requested next time.
                        page--;
                        recyclerView.loadMoreComplete();
                        CommonUtils.showShortToast(context, "加载失败");
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<TopicListAndroidData> call, Throwable t) {
            // A network failure follows the same page-0 and load-more rules as an error code.
            hideLoading();
            Logger.error("获取话题信息流失败");
            if (page == 0) {
                recyclerView.setEmptyView(EmptyStateFactory.create(context, 4));
                recyclerView.refreshComplete();
            } else {
                page--;
                recyclerView.loadMoreComplete();
                CommonUtils.showShortToast(context, "加载失败");
            }
        }
    }

}
