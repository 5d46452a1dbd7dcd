/*
 * Shows the live-streaming home tab. A header holds an auto-scrolling banner pager, its dot
 * indicators, a preview marquee and five category shortcuts; below it is a two-column list of live
 * sessions followed by paged replay videos. Loading runs as a chain: reload, refresh or retry
 * calls loadHomeData, HomeLiveCallBack feeds showMarquee and showHomeLive, and showHomeLive
 * rebuilds the adapter and then calls loadLiveList, whose callback appends pages through
 * appendLiveList. pageIndex, videoList and liveAdapter are shared along that chain, and pageIndex
 * is set to 0 before each home load, so the first replay page lands in the adapter showHomeLive
 * has just built. The floating action button separately asks the server for the user's anchor
 * state, maps it to anchorStatus, and then opens a start-live screen or a web form, or shows a
 * toast or a dialog.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.pager.BasePagerAdapter;
import com.telvorix.lbt.activity.list.lbt.LiveAdapter;
import com.telvorix.lbt.activity.sub.club.WebViewActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveTrailerActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveTypeActivity;
import com.telvorix.lbt.activity.sub.lbt.StartLiveDetailsActivity;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.response.lbt.AnchorStatusBean;
import com.telvorix.lbt.bean.response.lbt.HomeLiveData;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultBean;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultData;
import com.telvorix.lbt.bean.response.lbt.SysRecommendLivesBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.common.LivePreshowItem;
import com.telvorix.lbt.component.autoviewpager.AutoScrollViewPager;
import com.telvorix.lbt.component.marqueenview.MarqueeAdapter;
import com.telvorix.lbt.component.marqueenview.MarqueeView;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.umeng.analytics.MobclickAgent;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 直播
 */
public class HomeLiveFragment extends BaseFragment implements android.view.View.OnClickListener, XRecyclerView.LoadingListener {
    /**
     * Only page selection is handled: it passes the raw pager position to selectBanner, which maps
     * it back into the banner list and moves the highlighted dot and the caption.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            selectBanner(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    private FloatingActionButton actionButton;
    private XRecyclerView recyclerView;
    private LiveAdapter liveAdapter;
    private LinearLayout operationPanel;
    private TextView schoolText;// 园长学院
    private TextView teachergrowText;// 幼师成长
    private TextView parentsText;// 父母课堂
    private TextView expertText;// 专家专栏
    private TextView parentingText;// 小熊探店
    private AutoScrollViewPager bannerPager;
    private ImageView defaultImage;
    private TextView masterNameText;
    private TextView timeText;
    private LinearLayout pointLayout;
    /**
     * One dot per banner, rebuilt by showBanner; its length equals bannerList.size() at that
     * moment, which selectBanner relies on when it indexes both arrays with the same number.
     */
    private ImageView[] pointViews;
    private LinearLayout marqueeLayout;
    private MarqueeView marqueeView;
    private Dialog dialog;
    private LivePagerAdapter pagerAdapter;
    private View headerView;
    /**
     * Items whose position is 1 in the home response; replaced by a new list on every home load.
     */
    private List<LiveDefaultBean> bannerList;
    /**
     * Rows for the adapter built in showHomeLive: each section's header row (status 5) followed by
     * its items, in the order live now, hot recommended, preview.
     */
    private List<LiveDefaultBean> liveList;
    /**
     * Only read and written through isRefreshing and setRefreshing, and cleared when the view is
     * destroyed.
     */
    private boolean refreshing;
    /**
     * Result of the last anchor check: 0 failure, 1 no certification data, 2 pending review, 3
     * rejected, 4 approved, 5 banned, 6 approved with auth type 2; set in AnchorStatusCallBack and
     * acted on in handleAnchorStatus.
     */
    private int anchorStatus = 0;
    private BaseRecyclerAdapter.ItemClickListener itemClickListener = new BaseRecyclerAdapter.ItemClickListener() {

        @Override
        public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {

            // Subtracts 2 from the list position to index liveAdapter's data, so position 2 reads
            // data item 0.
            LiveDefaultBean liveBean = liveAdapter.getData().get(position - 2);
            // Status 5 marks the section header rows made in showHomeLive and appendLiveList, so
            // tapping a header opens nothing; every other row opens its detail screen by live id.
            if (liveBean.getStatus() != 5) {
                Intent intent = new Intent(context, LiveDetailsActivity.class);
                intent.putExtra("liveid", liveBean.getLiveid());
                startActivity(intent);
            }
        }

        @Override
        public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {

            return false;
        }
    };
    /**
     * Set to the first replay page once its section header row has been added; null means the next
     * non-empty page must begin with that header.
     */
    private List<LiveDefaultBean> videoList = null;
    /**
     * Set to 1 once showHomeLive has built the list.
     */
    private int listMode = 0;// 1:直播列表模式
    private int reserved = 0;
    /**
     * Zero-based page sent as "page" in the replay list request; advanced by onLoadMore and rolled
     * back when that request fails.
     */
    private int pageIndex = 0;
    // 防止重复请求主播认证状态
    private boolean canRequest = true;

    public HomeLiveFragment() {
        super();
    }

    /**
     * Keeps the given context in the inherited context field, which every intent, toast and
     * inflater call in this class uses.
     */
    public HomeLiveFragment(Context context, Integer res) {
        super(context, res);
        this.context = context;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);

        bindViews(root);


        actionButton = (FloatingActionButton) root.findViewById(R.id.live_action_button);
        recyclerView = (XRecyclerView) root.findViewById(R.id.home_live_xrecycleview);

        // The header is inflated without a parent because XRecyclerView takes it as a header view
        // in initData; every header widget below is looked up on it, not on root.
        headerView = LayoutInflater.from(context).inflate(R.layout.fm_home_live_head, null);
        bannerPager = (AutoScrollViewPager) headerView.findViewById(R.id.home_live_viewpager);
        operationPanel = (LinearLayout) headerView.findViewById(R.id.club_children_fairyland_operation);

        pointLayout = (LinearLayout) headerView.findViewById(R.id.club_sleep_story_master_pos_panel);

        masterNameText = (TextView) headerView.findViewById(R.id.home_live_master_name);
        timeText = (TextView) headerView.findViewById(R.id.home_live_time);
        defaultImage = (ImageView) headerView.findViewById(R.id.home_live_default_img);

        schoolText = (TextView) headerView.findViewById(R.id.home_live_school_text);
        teachergrowText = (TextView) headerView.findViewById(R.id.home_live_teachergrow_text);
        parentsText = (TextView) headerView.findViewById(R.id.home_live_parents_text);
        parentingText = (TextView) headerView.findViewById(R.id.home_live_parenting_text);
        expertText = (TextView) headerView.findViewById(R.id.home_live_expert_text);
        marqueeLayout = (LinearLayout) headerView.findViewById(R.id.home_live_marquee_layout);
        marqueeView = (MarqueeView) headerView.findViewById(R.id.home_live_marquee_view);

    }

    @Override
    protected void initData() {
        super.initData();

        // Uses headerView and recyclerView found in initView, and adds the header before reload
        // starts the first request.
        recyclerView.addHeaderView(headerView);
        // Two columns for the list; the layout manager is set once, while showHomeLive replaces
        // the adapter on every load.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(manager);


        // Resets the guard so the first tap on the action button can start an anchor check.
        canRequest = true;
        
        reload();
    }

    /**
     * Full reload with the loading view: clears videoList so the replay header is added again,
     * starts from page 0, then fetches home data, whose callback goes on into the replay list.
     */
    public void reload() {
        videoList = null;
        pageIndex = 0;
        showLoading();
        loadHomeData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        recyclerView.setLoadingListener(this);
        actionButton.setOnClickListener(this);
        // Lets the floating button follow this list's scrolling, in addition to the animations
        // started below.
        actionButton.attachToRecyclerView(recyclerView);
        schoolText.setOnClickListener(this);
        teachergrowText.setOnClickListener(this);
        parentsText.setOnClickListener(this);
        expertText.setOnClickListener(this);
        parentingText.setOnClickListener(this);
        marqueeLayout.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the marquee is restarted and the button pops back in;
                // dragging pops it out. setFillAfter keeps the button in the animation's end
                // state, so it stays hidden until the list settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    marqueeView.startFlipping();
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.pop_win_in);
                    animation.setFillAfter(true);
                    animation.setRepeatCount(0);
                    actionButton.startAnimation(animation);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.pop_win_out);
                    animation.setFillAfter(true);
                    animation.setRepeatCount(0);
                    actionButton.startAnimation(animation);
                }
            }

        });
    }

    /**
     * Sends the logged-in teacher's id as userid; the reply arrives in AnchorStatusCallBack, which
     * resets canRequest and calls handleAnchorStatus.
     */
    protected void checkAnchorStatus() {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", loginTeacher.getiTeacherId());

        Call<AnchorStatusBean> call = apiService.create(LiveApi.class).getAnchorStatus(map);
        AnchorStatusCallBack callBack = new AnchorStatusCallBack();
        call.enqueue(callBack);
    }

    /**
     * Requests the home payload with no parameters; HomeLiveCallBack handles every outcome,
     * including ending the loading view and the refresh state.
     */
    protected void loadHomeData() {
        HashMap<String, Object> map = new HashMap<>();

        Call<HomeLiveData> call = apiService.create(LiveApi.class).getRecommendList(map);
        HomeLiveCallBack callBack = new HomeLiveCallBack();
        call.enqueue(callBack);
    }

    /**
     * Asks for page pageIndex in pages of 15; LiveListCallBack treats a page shorter than 15 as
     * the last one, so the two numbers must stay equal.
     */
    protected void loadLiveList() {
        Map<String, Object> paramsObj = new HashMap<>();
        paramsObj.put("page", pageIndex);
        paramsObj.put("size", "15");

        Call<LiveDefaultData> call = apiService.create(LiveApi.class).selectReviewLive(paramsObj);
        CommonCallBack<LiveDefaultData> callBack = new LiveListCallBack();
        call.enqueue(callBack);
    }

    /**
     * 显示直播列表项目
     */
    private void showHomeLive(List<LiveDefaultBean> data) {
        // Every home load rebuilds both lists from scratch, so nothing from the previous load
        // survives.
        bannerList = new ArrayList<>();
        liveList = new ArrayList<>();
        List<LiveDefaultBean> waittingList = new ArrayList<>();
        List<LiveDefaultBean> livingList = new ArrayList<>();
        List<LiveDefaultBean> recommandList = new ArrayList<>();

        // Sorts items by position: 1 goes to the banner, 2 goes to hot recommended after
        // markRecommended sets its status to 3, and 3 goes to live now (status 1) or preview
        // (status 0). Position 3 items with any other status, and items at any other position, are
        // dropped.
        for (LiveDefaultBean item : data) {
            item.setSenderName(item.getSenderNickName());
            switch (item.getPosition()) {
                case 1:
                    bannerList.add(item);
                    break;
                case 2:
                    item = markRecommended(item);
                    if (item != null) {
                        recommandList.add(item);
                    }
                    break;
                case 3:
                    item = markRecommended(item);
                    if (item != null) {
                        if (item.getStatus() == 1) {
                            livingList.add(item);
                        } else if (item.getStatus() == 0) {
                            waittingList.add(item);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // The banner is drawn here because bannerList is complete once the loop ends.
        showBanner();

        // Each non-empty group is preceded by a synthetic row that has status 5 and only a title,
        // and the item click listener ignores it. For example, 2 live, 0 recommended and 3 preview
        // items give 7 rows: header, 2 items, header, 3 items.
        if (livingList != null && livingList.size() > 0) {
            LiveDefaultBean header = new LiveDefaultBean();
            header.setStatus(5);
            header.setLivename("正在直播");
            liveList.add(header);
            liveList.addAll(livingList);
        }
        if (recommandList != null && recommandList.size() > 0) {
            LiveDefaultBean header = new LiveDefaultBean();
            header.setStatus(5);
            header.setLivename("热门推荐");
            liveList.add(header);
            liveList.addAll(recommandList);
        }
        if (waittingList != null && waittingList.size() > 0) {
            LiveDefaultBean header = new LiveDefaultBean();
            header.setStatus(5);
            header.setLivename("直播预告");
            liveList.add(header);
            liveList.addAll(waittingList);
        }

        listMode = 1;
        hideLoading();
        // A new adapter replaces the old one on each load, dropping any replay pages appended
        // before; appendLiveList then adds to this adapter.
        liveAdapter = new LiveAdapter(context, liveList);
        recyclerView.setAdapter(liveAdapter);
        liveAdapter.setOnItemClickListener(itemClickListener);
        // Ends the pull-to-refresh state before the replay request, since appendLiveList does not
        // end it for page 0.
        recyclerView.refreshComplete();

        // Fetches the replay list at the current pageIndex, which refresh, retry and reload all
        // set to 0 before the home request.
        loadLiveList();
    }

    /**
     * Adds one replay page to the end of liveAdapter's data. On page 0, videoList is cleared first
     * so the page gets a section header row; later pages are appended without one. Example: page 0
     * with 15 items adds 16 rows, and page 1 with 9 items adds 9.
     */
    private void appendLiveList(List<LiveDefaultBean> data) {
        List<LiveDefaultBean> appendList = new ArrayList<>();

        if (pageIndex == 0) {
            videoList = null;
        }

        if (data != null && data.size() > 0) {

            for (LiveDefaultBean item : data) {
                item.setSenderName(item.getSenderNickName());
            }

            if (videoList == null) {
                LiveDefaultBean heder = new LiveDefaultBean();
                heder.setLivename("精彩视频");
                heder.setStatus(5);
                appendList.add(heder);
                appendList.addAll(data);
                videoList = data;
            } else {
                appendList.addAll(data);
            }

            liveAdapter.addData(appendList);
            liveAdapter.notifyDataSetChanged();

            // Page 0 is requested from showHomeLive, which has already called refreshComplete;
            // later pages call it here after their rows are added.
            if (pageIndex > 0) {
                recyclerView.refreshComplete();
            }
        }
    }

    /**
     * Sets status 3 on position 2 items so they are filed as recommended; any other item,
     * including one at position 3, is returned unchanged, and null stays null.
     */
    private LiveDefaultBean markRecommended(LiveDefaultBean live) {
        if (live != null) {
            if (live.getPosition() == 2) {
                live.setStatus(3);
            }
        }
        return live;
    }

    /**
     * 显示预告Marquee
     */
    public void showMarquee(List<SysRecommendLivesBean> data) {
        // With no entries the marquee row is hidden; otherwise a new LivePreshowItem adapter is
        // attached, flipping starts and the row is shown.
        if (data != null && data.size() > 0) {
            MarqueeAdapter<LinearLayout, SysRecommendLivesBean> adapter = new LivePreshowItem(context);
            marqueeView.setAdapter(adapter);
            marqueeView.startFlipping();
            adapter.setData(data);
            marqueeLayout.setVisibility(View.VISIBLE);
        } else {
            marqueeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示Banner
     */
    public void showBanner() {
        // With no banner items, the pager, default image and dots keep their previous state, and
        // LivePagerAdapter is never built with zero items, so toRealPosition never takes a modulo
        // by zero.
        if (bannerList == null || bannerList.isEmpty()) {
            return;
        }
        // The caption starts on the first banner; selectBanner updates it as pages change.
        masterNameText.setText(StringUtils.isBlank(bannerList.get(0).getLivename()) ? "" : bannerList.get(0).getLivename());
        timeText.setText(StringUtils.isBlank(bannerList.get(0).getBegintime()) ? "" : bannerList.get(0).getBegintime());

        pagerAdapter = new LivePagerAdapter(context, bannerList, R.layout.club_sleep_story_viewpager_item);
        // setLoop returns the adapter, so looping is already on when the pager reads its count of
        // Integer.MAX_VALUE.
        bannerPager.setAdapter(pagerAdapter.setLoop(true));
        defaultImage.setVisibility(View.GONE);
        bannerPager.setVisibility(View.VISIBLE);
        bannerPager.setOnPageChangeListener(pageChangeListener);
        // Dots are rebuilt to match the new banner count, with dot 0 highlighted to match the
        // caption set above.
        pointViews = new ImageView[bannerList.size()];
        pointLayout.removeAllViews();

        for (int i = 0; i < bannerList.size(); i++) {
            if (i == 0) {
                pointViews[i] = createPointView(R.drawable.icon_point_pre_1);
            } else {
                pointViews[i] = createPointView(R.drawable.icon_point_1);
            }
            pointLayout.addView(pointViews[i], i);
        }

        // Auto-scroll moves to the next page every 3000 ms.
        bannerPager.startAutoScroll();
        bannerPager.setInterval(3000L);
    }

    /**
     * Needs the fragment to be attached, since it inflates through getActivity().
     */
    public ImageView createPointView(int res) {
        ImageView point = (ImageView) getActivity().getLayoutInflater().inflate(
                R.layout.club_school_introduce_point, null);
        point.setImageResource(res);
        return point;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.live_action_button:
                // canRequest blocks a second anchor check until the first one's callback resets
                // it, so repeated taps send only one request.
                if (canRequest) {
                    canRequest = false;
                    checkAnchorStatus();
                }
                break;
            case R.id.home_live_parenting_text:
                // Each category opens LiveTypeActivity with a numeric type and the same title
                // shown on its tab; the cast requires the host activity to be a BaseBussActivity
                // for the transition.
                intent = new Intent(context, LiveTypeActivity.class);
                intent.putExtra("type", 21);
                intent.putExtra("name", "小熊探店");
                startActivity(intent);
                ((BaseBussActivity) context).enterTransition();
                break;
            case R.id.home_live_parents_text:
                intent = new Intent(context, LiveTypeActivity.class);
                intent.putExtra("type", 19);
                intent.putExtra("name", "父母课堂");
                startActivity(intent);
                ((BaseBussActivity) context).enterTransition();
                break;
            case R.id.home_live_teachergrow_text:
                intent = new Intent(context, LiveTypeActivity.class);
                intent.putExtra("type", 18);
                intent.putExtra("name", "幼师成长");
                startActivity(intent);
                ((BaseBussActivity) context).enterTransition();
                break;
            case R.id.home_live_school_text:
                intent = new Intent(context, LiveTypeActivity.class);
                intent.putExtra("type", 17);
                intent.putExtra("name", "园长学院");
                startActivity(intent);
                ((BaseBussActivity) context).enterTransition();
                break;
            case R.id.home_live_expert_text:
                intent = new Intent(context, LiveTypeActivity.class);
                intent.putExtra("type", 20);
                intent.putExtra("name", "专家专栏");
                startActivity(intent);
                ((BaseBussActivity) context).enterTransition();
                break;
            case R.id.home_live_marquee_layout:
                // The marquee row opens the preview list screen.
                startActivity(new Intent(context, LiveTrailerActivity.class));
                ((BaseBussActivity) context).enterTransition();
                break;

            default:
                break;
        }
    }

    /**
     * Banner adapter that can fake endless looping: with looping on, it reports Integer.MAX_VALUE
     * pages and maps each page back into the data by modulo.
     */
    public class LivePagerAdapter extends BasePagerAdapter<LiveDefaultBean> {
        private int dataCount;
        private boolean loopEnabled;// 是否进行虚假的循环

        public LivePagerAdapter(Context context, List<LiveDefaultBean> data, int resId) {
            super(context, data, resId);
            // The size is captured once; the adapter works from this count, not from later changes
            // to the list.
            this.dataCount = data.size();
            loopEnabled = false;
        }

        @Override
        public void removeView(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View createView(Context context, List<LiveDefaultBean> data, int resId, int position,
                               ViewGroup container, View convertView) {
            // A new view is inflated for every page; convertView is not reused.
            View convertViewL = LayoutInflater.from(context).inflate(resId, container, false);
            ImageView typeImg = (ImageView) convertViewL.findViewById(R.id.club_sleep_story_viewpager_item_img);
            // With 3 banners and looping on, page 7 shows data item 1.
            final LiveDefaultBean bean = data.get(toRealPosition(position));
            // 显示图片
            ImageLoader.loadImage(context, typeImg, bean.getThumbnail(),
                    R.drawable.img_live_default, R.drawable.img_live_default);
            // Tapping the banner image opens that live's detail screen; bean is final so the
            // listener keeps this page's item.
            typeImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    intent.putExtra("liveid", bean.getLiveid());
                    startActivity(intent);
                }
            });
            container.addView(convertViewL, 0);
            // The view id is set to the raw page position.
            convertViewL.setId(position);
            return convertViewL;
        }

        @Override
        public int getCount() {
            return loopEnabled ? Integer.MAX_VALUE : dataCount;
        }

        /**
         * 换算成真实数据中的位置
         */
        private int toRealPosition(int position) {
            // Example: with dataCount 4, position 10 gives 2; with looping off, the position is
            // used as is.
            return loopEnabled ? position % dataCount : position;
        }

        /**
         * 是否支持假的循环
         */
        public LivePagerAdapter setLoop(boolean loop) {
            this.loopEnabled = loop;
            return this;
        }
    }

    /**
     * Acts on the anchorStatus just set by AnchorStatusCallBack. The switch shows a message or
     * page for 0, 1, 2, 3 and 5; statuses 4 and 6 pass through to the check below, which opens the
     * start-live screen and passes the status as mAnchorStatus.
     */
    private void handleAnchorStatus() {
        switch (anchorStatus) {
            case 0:
                CommonUtils.showShortToast(context, "请求认证信息失败");
                break;
            case 1:// 无认证信息，填写认证信息
                // No certification on file: opens the intro page in WebViewActivity, built from
                // Constants.DEBUG_URL with auth=0, and titled with the module name.
                String url = Constants.DEBUG_URL + "/lbt-client-server/html/live/liveIntro.html?auth=0";
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("ModuleName", "直播介绍");
                intent.putExtra("type", "5");
                startActivity(intent);
                ((BaseBussActivity) context).enterTransition();
                break;
            case 2:// 认证信息未审核
                CommonUtils.showShortToast(context, "您的认证信息尚未审核，不能使用公开直播！");
                break;
            case 3:// 认证信息未通过
                // The dialog is kept in a field so its own button listener can dismiss it.
                dialog = CommonUtils.showMoreDialog(context, null,
                        "您填写的直播认证未通过审核，如有疑问请拨打客服电话010-00000000。",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, true, false,
                        false, null, null);
                break;
            case 5:
                dialog = CommonUtils.showMoreDialog(context, null,
                        "您已违反直播协议，故不能发起直播；若有问题，请关注微信号“EXAMPLE-SVC”联系客服。",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, true, false,
                        false, null, null);
                break;
            default:
                break;
        }

        if (anchorStatus == 4 || anchorStatus == 6) {
            // Starting a live needs API level 17 (JELLY_BEAN_MR1); older devices get a toast
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// 4.2以上可发起直播
                Intent intent1 = new Intent(context,
                        StartLiveDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mAnchorStatus", anchorStatus);
                intent1.putExtras(bundle);
                context.startActivity(intent1);
                ((BaseBussActivity) context).enterTransition();
            } else {
                CommonUtils.showShortToast(context, "您的手机系统版本过低，Android4.2版本及以上可发布直播");
            }

        }

    }

    private void selectBanner(int position) {
        // The looping pager reports Integer.MAX_VALUE pages, so the page index is reduced modulo
        // the banner count; with 3 banners, page 7 selects dot and banner 1. A refresh can leave
        // bannerList empty while the old pager still scrolls, so an empty list is skipped here.
        if (bannerList == null || bannerList.isEmpty()) {
            return;
        }
        int index = position % bannerList.size();
        // The selected dot is highlighted and every other dot is reset, then the caption switches
        // to the same banner.
        pointViews[index].setImageResource(R.drawable.icon_point_pre_1);
        for (int i = 0; i < pointViews.length; i++) {
            if (i != index) {
                pointViews[i].setImageResource(R.drawable.icon_point_1);
            }
        }
        masterNameText.setText(StringUtils.isBlank(bannerList.get(index).getLivename()) ? "" : bannerList.get(index).getLivename());
        timeText.setText(StringUtils.isBlank(bannerList.get(index).getBegintime()) ? "" : bannerList.get(index).getBegintime());
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the flag so a recreated view does not start out marked as refreshing.
        refreshing = false;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads home data from page 0 without the loading view; the callback
        // chain then rebuilds the list and reloads replay page 0.
        pageIndex = 0;
        loadHomeData();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is advanced before the request and is rolled back if the request fails.
        pageIndex++;
        loadLiveList();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry from the error view restarts the home load at page 0.
        pageIndex = 0;
        loadHomeData();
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
    public void showError(int errorCode) {
        // The base class shows its own error state first; then 10002 hides the list, while 10001
        // and 10003 keep it visible and show a toast.
        super.showError(errorCode);
        switch (errorCode) {
            case 10002:
                recyclerView.setVisibility(View.GONE);
                break;
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "数据获取失败，点击重试");
                break;
            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "接口响应失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flipping restarts on each resume; the analytics page span named MainScreen starts here
        // and ends in onPause.
        marqueeView.startFlipping();
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    /**
     * Turns the server's certification record into anchorStatus. The first entry's value is the
     * review state (0 pending becomes 2, 1 approved becomes 4, 2 rejected becomes 3) and its text
     * is the ban flag. A ban overrides everything with 5, and an approved record with auth type 2
     * becomes 6. Example: value "1", text "0" and auth type 2 give 4, then 6, and the start-live
     * screen opens.
     */
    private class AnchorStatusCallBack extends CommonCallBack<AnchorStatusBean> {

        @Override
        public void onresponse(Call<AnchorStatusBean> call, Response<AnchorStatusBean> response) {
            // Reset first so the button works again whatever the outcome.
            canRequest = true;
            if (response == null || response.body() == null) {
                anchorStatus = 0;
                CommonUtils.showShortToast(context, "请求认证信息失败");
                return;
            }

            AnchorStatusBean bean = response.body();
            switch (bean.getRtnCode()) {
                case 10000:
                    if (bean.getRtnData() != null && bean.getRtnData().size() > 0) {
                        // A non-numeric value or text shows the failure toast and leaves
                        // anchorStatus unchanged, because parsing happens before any assignment; a
                        // success with no entries does nothing further.
                        try {
                            int verifyStatus = Integer
                                    .parseInt(bean.getRtnData().get(0).getValue());
                            int enforceInStatus = Integer
                                    .parseInt(bean.getRtnData().get(0).getText());
                            switch (verifyStatus) {
                                case 0:// 未审核
                                    anchorStatus = 2;
                                    break;
                                case 1:// 审核通过
                                    anchorStatus = 4;
                                    break;
                                case 2:
                                    anchorStatus = 3;// 审核未通过
                                    break;
                                default:
                                    break;
                            }
                            if (enforceInStatus == 1) {
                                anchorStatus = 5;// 已禁播
                            } else if (bean.getRtnData().get(0).getAuthType() == 2 && anchorStatus == 4) {
                                anchorStatus = 6;
                            }
                            handleAnchorStatus();
                        } catch (NumberFormatException e) {
                            CommonUtils.showShortToast(context, "请求认证信息失败");
                            e.printStackTrace();
                        }
                    }
                    break;
                // Code 10002 is handled as status 1, the no-certification case, which opens the
                // intro web page.
                case 10002:
                    anchorStatus = 1;
                    handleAnchorStatus();
                    break;
                default:
                    anchorStatus = 0;
                    CommonUtils.showShortToast(context, "请求认证信息失败");
                    break;
            }

        }

        @Override
        public void onfailure(Call<AnchorStatusBean> call, Throwable t) {
            anchorStatus = 0;
            canRequest = true;
            CommonUtils.showShortToast(context, "请求认证信息失败");
        }
    }

    /**
     * Handles the home payload. Only a success with a non-empty item list goes on into showMarquee
     * and showHomeLive. Every other outcome ends the loading view and the refresh, and all of them
     * except an empty success also show an error.
     */
    private class HomeLiveCallBack extends CommonCallBack<HomeLiveData> {

        @Override
        public void onresponse(Call<HomeLiveData> call, Response<HomeLiveData> response) {
            // A missing body is handled the same way as code 10001.
            if (response == null || response.body() == null) {
                hideLoading();
                recyclerView.refreshComplete();
                showError(10001);
                return;
            }

            HomeLiveData homeLive = response.body();
            switch (homeLive.getRtnCode()) {
                case 10000:
                    // A success response with no items hides the loading view and ends the
                    // refresh; the marquee and list stay as they were.
                    if (homeLive.getRtnData() == null || homeLive.getRtnData().isEmpty()) {
                        hideLoading();
                        recyclerView.refreshComplete();
                        return;
                    }
                    /******************** 推荐栏 *********************/
                    showMarquee(homeLive.getSysRecommendLives());
                    /******************** 所有的直播项目 *********************/
                    showHomeLive(homeLive.getRtnData());
                    break;
                case 10002:
                    hideLoading();
                    recyclerView.refreshComplete();
                    showError(10002);
                    break;
                default:
                    hideLoading();
                    recyclerView.refreshComplete();
                    showError(10001);
                    break;
            }
        }

        @Override
        public void onfailure(Call<HomeLiveData> call, Throwable t) {
            hideLoading();
            recyclerView.refreshComplete();
            showError(10001);
        }

    }

    /**
     * Handles replay pages. An empty success or a short page sets no-more, while code 10002 does
     * so only after the first page; nothing here changes pageIndex except the failure path.
     */
    private class LiveListCallBack extends CommonCallBack<LiveDefaultData> {

        @Override
        public void onresponse(Call<LiveDefaultData> call, Response<LiveDefaultData> response) {
            // An empty response or a failure leaves the list untouched, ends the load-more state
            // and rolls back the page index.
            if (response == null || response.body() == null) {
                handleLiveListFailure();
                return;
            }

            LiveDefaultData liveSet = response.body();
            switch (liveSet.getRtnCode()) {
                case 10000:
                    if (liveSet.getRtnData() == null || liveSet.getRtnData().isEmpty()) {
                        recyclerView.setNoMore(true);
                        CommonUtils.showShortToast(context, "数据加载完毕");
                        break;
                    }
                    // With pages of 15, a page of 9 items is appended and then marks the end; a
                    // full page of 15 leaves load-more on.
                    if (liveSet.getRtnData().size() > 0) {
                        /******************** 与存在一定数据的情况下所有的往期精选 *********************/
                        appendLiveList(liveSet.getRtnData());
                        if (liveSet.getRtnData().size() < 15) {
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(context, "数据加载完毕");
                        }
                    } else {
                        recyclerView.setNoMore(true);
                        CommonUtils.showShortToast(context, "数据加载完毕");
                    }
                    break;

                case 10002:
                    // On page 0 this code changes nothing.
                    if (pageIndex > 0) {
                        recyclerView.setNoMore(true);
                        CommonUtils.showShortToast(context, "数据加载完毕");
                    }
                    break;
                default:
                    break;
            }


        }

        @Override
        public void onfailure(Call<LiveDefaultData> call, Throwable t) {
            handleLiveListFailure();
        }

        /**
         * Rolling pageIndex back makes the next load-more request the same page again; for
         * example, a failed page 3 leaves pageIndex at 2, and the next onLoadMore requests 3
         * again. Page 0 is never taken below zero.
         */
        private void handleLiveListFailure() {
            if (pageIndex > 0) {
                pageIndex--;
            }
            recyclerView.refreshComplete();
        }
    }
}
