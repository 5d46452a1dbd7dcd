/*
 * Shows one of four lists on a single screen, chosen by the integer "flag" extra: the user's
 * collected discover articles (-1), all topics (1), topics to pick from (2), or the voters of a
 * topic (3). initIntentData reads the extras, sets the title and the first page number, configures
 * the XRecyclerView and starts the first load. Refresh, load-more and retry then reset or advance
 * the shared page counter and call the same loader for the current mode. Articles and topics
 * arrive through Retrofit callbacks that pass the list to showFinderList or showTopicList, which
 * create the adapter, replace its contents on the first page, or append later pages. Voters come
 * straight from the TopicInfoBean passed in.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import retrofit2.Call;
import retrofit2.Response;

import com.umeng.analytics.MobclickAgent;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.DiscoverAdapter;
import com.telvorix.lbt.activity.sub.club.FinderDetailActivity;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.requestbean.FinderCollectorCancleBean;
import com.telvorix.lbt.bean.response.club.AppAdAndroidData;
import com.telvorix.lbt.bean.response.club.AppAdData;
import com.telvorix.lbt.bean.response.club.DiscoverAndroidData;
import com.telvorix.lbt.bean.response.club.DiscoverData;
import com.telvorix.lbt.bean.response.club.FinderCollectData;
import com.telvorix.lbt.bean.response.lbt.TopicInfoBean;
import com.telvorix.lbt.bean.response.lbt.VoteBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.xrecycleview.DividerItemDecoration;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter.ItemClickListener;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 **/
public class MyCollectActivity extends BaseBussActivity implements
        XRecyclerView.LoadingListener {

    /**
     * The one list view shared by every mode; only one of the three adapters is ever attached to
     * it.
     */
    private XRecyclerView recyclerView;

    /**
     * Page number of the current request. Collections count from 1; topics and voters count from
     * 0. onLoadMore raises it before loading, and the failure callbacks lower it again.
     */
    private int page;

    /*
     * -1-我的收藏, 1-全部话题, 2-选择话题, 3-投票的人
     */
    private int flag = -1;

    /**
     * Kept as a field so the confirm button's listener, built inside the long-click handler, can
     * dismiss the dialog it belongs to.
     */
    private Dialog dialog;

    /**
     * Topic received under the "productionbean" extra; only voter mode reads it, through its vote
     * list.
     */
    private TopicInfoBean topicInfo;

    /**
     * Created on the first non-empty collection page, then cleared and refilled on later
     * first-page loads.
     */
    private DiscoverAdapter finderAdapter;

    /**
     * Created on the first non-empty topic page, with a row layout that depends on flag.
     */
    private TopicAdapter topicAdapter;

    /**
     * Rebuilt on every voter load from topicInfo's vote list.
     */
    private VoterAdapter voterAdapter;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_mydynamic);
        // Loaders, adapters and toasts all use activity as their Context, so it is set here,
        // before any of them run.
        activity = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        initDataToast();
        // initListener and initIntentData both use recyclerView, so it has to be looked up before
        // either of them runs.
        recyclerView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
    }

    @Override
    public void initListener() {
        super.initListener();
        recyclerView.setLoadingListener(this);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            flag = bundle.getInt("flag", -1);
            topicInfo = (TopicInfoBean) bundle.getSerializable("productionbean");
        }

        // If the intent has no extras, flag keeps -1 and the screen opens in collection mode. A
        // flag outside the four known values leaves page at its default of 0 and falls through to
        // loadTopicList with no "type" parameter.
        if (flag == -1) {
            page = 1;
            centerTitleView.setText("我的收藏");
            setCustomMessage(null, "您还没有收藏过育儿文章，点击家园->社区，查看文章并收藏", R.drawable.img_collection,
                    false);
            // 访问我的收藏
            CommonUtils.sendModuleLog(MoudleID.ModuleLogMyColloct.getIndex(), loginTeacher);
        } else if (flag == 1) {
            page = 0;
            centerTitleView.setText("全部话题");
        } else if (flag == 2) {
            page = 0;
            centerTitleView.setText("选择话题");
        } else if (flag == 3) {
            page = 0;
            centerTitleView.setText("投票的人");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Every mode except the voter list gets a 1dp divider between rows.
        if (flag != 3) {
            recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                    1, CommonUtils.dpToPx(activity, 1.0F)));
        }
        // The list stays hidden until a callback, or loadVoterList, calls hideLoading.
        showLoading();
        if (flag == -1) {
            loadFinderList();
        } else if (flag == 3) {
            // Voters form a fixed list passed in with the intent, so pull-to-refresh and load-more
            // are both turned off.
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setLoadingMoreEnabled(false);
            loadVoterList();
        } else {
            loadTopicList();
        }
    }

    /*****************************************************************************
     * 家园 -> 社区 -> 我的收藏 -> 发现
     ******************************************************************************/
    private ItemClickListener finderItemListener = new ItemClickListener() {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The data list is indexed with position - 1, so position 1 maps to the first
            // collected article.
            DiscoverData d = (DiscoverData) finderAdapter.getDatas().get(position - 1);
            Intent intent = new Intent(activity, FinderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", d);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            // A long press asks the user to confirm before the collection is cancelled; returning
            // true consumes the press.
            final DiscoverData data = (DiscoverData) finderAdapter.getDatas().get(
                    position - 1);
            dialog = CommonUtils
                    .showMoreDialog(activity, null, "确定要取消收藏么?",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is closed before the cancel request is sent, and
                                    // the row stays in the list whatever the result.
                                    dialog.dismiss();
                                    cancelCollect(data);
                                }
                            }, true, false, false, null, null);
            return true;
        }
    };

    private void loadFinderList() {
        // The "limit" of 15 matches the threshold showFinderList uses to decide whether more pages
        // exist.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", loginTeacher.getiTeacherId() + "");
        map.put("page", page + "");
        map.put("limit", "15");
        LbtApiService api = retrofit.create(LbtApiService.class);
        api.findMyCollect(map).enqueue(new FinderListCallBack());
    }

    // 填充适配器家园 -> 社区 -> 我的收藏 -> 发现
    public void showFinderList(List<DiscoverData> newsList) {
        // Page 1 is the first page in this mode. For example, a first page of 9 items fills the
        // adapter, is under 15, and so sets no-more and shows the "数据加载完毕" toast.
        if (page == 1) {
            if (newsList != null && newsList.size() > 0) {
                hideLoading();
                if (finderAdapter == null) {
                    finderAdapter = new DiscoverAdapter(activity,
                            R.layout.fm_main_finder_list_item, newsList);
                    recyclerView.setAdapter(finderAdapter);
                    finderAdapter.setOnItemClickListener(finderItemListener);
                } else {
                    finderAdapter.clear();
                    finderAdapter.addAll(newsList);
                    finderAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                if (newsList.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            } else {
                // An empty or null first page switches to the empty state configured in
                // initIntentData.
                showDataToastState(10002);
            }
        } else {
            // For later pages, a full page of 15 only ends the loading footer, so another
            // load-more can follow. For example, a page of 7 marks the list finished before its
            // items are appended.
            if (newsList != null && newsList.size() > 0) {
                if (newsList.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                finderAdapter.addAll(newsList);
                finderAdapter.notifyDataSetChanged();
            } else {
                // An empty later page only shows the finished toast; the footer state is left as
                // it was.
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
    }

    private class FinderListCallBack extends
            CommonCallBack<DiscoverAndroidData> {

        @Override
        public void onresponse(Call<DiscoverAndroidData> call,
                Response<DiscoverAndroidData> response) {
            // hideLoading runs before the code is checked, so the list becomes visible again
            // whatever the outcome.
            hideLoading();
            if (response != null && response.body() != null) {
                DiscoverAndroidData body = response.body();
                switch (body.getRtnCode()) {
                case 10000:
                    // A 10000 response with null or empty data changes nothing beyond hiding the
                    // loader.
                    if (body.getRtnData() != null && !body.getRtnData().isEmpty()) {
                        showFinderList(body.getRtnData());
                    }
                    break;
                case 10002:
                    // Code 10002 means no data: on the first page it shows the empty state, on
                    // later pages it just stops load-more.
                    if (page == 1) {
                        showDataToastState(10002);
                    } else {
                        recyclerView.setNoMore(true);
                        CommonUtils.showShortToast(activity, "数据加载完毕");
                    }
                    break;
                default:
                    showDataToastState(10001);
                    break;
                }
            } else {
                showDataToastState(10001);
            }
        }

        @Override
        public void onfailure(Call<DiscoverAndroidData> call, Throwable t) {
            hideLoading();
            showDataToastState(10001);
            // This undoes the increment made by onLoadMore, so a retry asks for the same page
            // again; it never goes below the first page, 1.
            if (page > 1) {
                page--;
            }
        }
    }

    // 取消收藏
    protected void cancelCollect(DiscoverData data) {
        // The request names the discover item, its collection record and its type, and identifies
        // the logged-in teacher with a fixed user type of 1.
        FinderCollectorCancleBean bean = new FinderCollectorCancleBean();
        bean.setDiscoverid(data.getId());
        bean.setCollectid(data.getCollectid());
        bean.setType(data.getPtype());
        bean.setUsersid(loginTeacher.getiTeacherId());
        bean.setUsertype(1);
        DiscoverTopicApi api = retrofit.create(DiscoverTopicApi.class);
        api.updateCollectStatus(bean).enqueue(new CollectCancelCallBack());
    }

    private class CollectCancelCallBack extends
            CommonCallBack<FinderCollectData> {

        @Override
        public void onresponse(Call<FinderCollectData> call,
                Response<FinderCollectData> response) {
            if (response != null && response.body() != null) {
                FinderCollectData result = response.body();
                if (result != null && result.getRtnCode() == 10000) {
                    // The first element of rtnData is cast to Integer and read as the cancel
                    // status.
                    int status = (Integer) result.getRtnData().get(0);
                    // 0-取消成功，其他-取消失败
                    if (status == 0) {
                        CommonUtils.showShortToast(activity, "取消收藏成功");
                    } else {
                        CommonUtils.showShortToast(activity, "取消收藏失败");
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<FinderCollectData> call, Throwable t) {

        }
    }

    /*****************************************************************************
     * 班级圈 -> 全部话题 / 选择话题
     ******************************************************************************/
    private ItemClickListener topicItemListener = new ItemClickListener() {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // In "all topics" mode a tap opens the topic detail with a TopicInfoBean built from
            // the row's id and title. In "select topic" mode the tapped AppAdData is returned to
            // the caller with RESULT_OK and the screen closes.
            if (flag == 1) {
                Intent intent = new Intent(activity, TopicDetailActivity.class);
                Bundle bundle = new Bundle();
                AppAdData d = (AppAdData) topicAdapter.getDatas().get(
                        position - 1);
                bundle.putSerializable("topicbean", new TopicInfoBean(d.getTopicID(), d.getTitle()));
                intent.putExtras(bundle);
                activity.startActivity(intent);
                ((BaseBussActivity) activity).enterTransition();
            } else if (flag == 2) {
                AppAdData d = (AppAdData) topicAdapter.getDatas().get(
                        position - 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("AppAdData", d);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };

    // 请求数据
    private void loadTopicList() {
        HashMap<String, String> map = new HashMap<String, String>();
        // flag 1 asks for every topic ("all") and flag 2 for "on" topics; size Integer.MAX_VALUE
        // requests the whole set in one page.
        if (flag == 1) {
            map.put("type", "all");
        } else if (flag == 2) {
            map.put("type", "on");
        }
        map.put("page", page + "");
        map.put("size", Integer.MAX_VALUE + "");
        DiscoverTopicApi api = retrofit.create(DiscoverTopicApi.class);
        api.getTopicInfoAll(map).enqueue(new TopicListCallBack());
    }

    /**
     * 填充适配器班级圈 -> 全部话题 / 选择话题
     * 
     * @param newsList
     */
    private void showTopicList(List<AppAdData> newsList) {
        // Page 0 is the first page here; otherwise the flow matches showFinderList, including the
        // threshold of 15.
        if (page == 0) {
            if (newsList != null && newsList.size() > 0) {
                hideLoading();
                if (topicAdapter == null) {
                    // The adapter layout is chosen once, on first creation, from flag; later loads
                    // reuse it.
                    if (flag == 1) {
                        topicAdapter = new TopicAdapter(activity,
                                R.layout.classa_alltopic_list_item, newsList);
                    } else if (flag == 2) {
                        topicAdapter = new TopicAdapter(activity,
                                R.layout.classa_selectalltopic_list_item,
                                newsList);
                    }
                    recyclerView.setAdapter(topicAdapter);
                    topicAdapter.setOnItemClickListener(topicItemListener);
                } else {
                    topicAdapter.clear();
                    topicAdapter.addAll(newsList);
                    topicAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                if (newsList.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            } else {
                showDataToastState(10002);
            }
        } else {
            if (newsList != null && newsList.size() > 0) {
                if (newsList.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                topicAdapter.addAll(newsList);
                topicAdapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
    }

    private class TopicListCallBack extends CommonCallBack<AppAdAndroidData> {

        @Override
        public void onresponse(Call<AppAdAndroidData> call,
                Response<AppAdAndroidData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                AppAdAndroidData body = response.body();
                switch (body.getRtnCode()) {
                case 10000:
                    if (body.getRtnData() != null && !body.getRtnData().isEmpty()) {
                        showTopicList(body.getRtnData());
                        // Any non-empty list is smaller than Integer.MAX_VALUE, so every
                        // successful topic load also sets no-more and shows the finished toast.
                        if (body.getRtnData().size() < Integer.MAX_VALUE) {
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        }
                    }
                    break;
                case 10002:
                    // Mirrors the collection callback, but the first page here is 0.
                    if (page == 0) {
                        showDataToastState(10002);
                    } else {
                        recyclerView.setNoMore(true);
                        CommonUtils.showShortToast(activity, "数据加载完毕");
                    }
                    break;
                default:
                    showDataToastState(10001);
                    break;
                }
            } else {
                showDataToastState(10001);
            }
        }

        @Override
        public void onfailure(Call<AppAdAndroidData> call, Throwable t) {
            hideLoading();
            showDataToastState(10001);
            // This rolls back the load-more increment, down to no lower than 0.
            if (page > 0) {
                page--;
            }
        }
    }

    private class TopicAdapter extends BaseRecyclerAdapter<AppAdData> {

        public TopicAdapter(Context context, int layoutResId, List<AppAdData> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, AppAdData data, int position) {
            // A title is shown wrapped in '#' marks; a null title leaves the text empty.
            holder.setText(R.id.fm_main_finder_list_item_desc_one, data.getTitle() == null ? "" : "#" + data.getTitle() + "#");
            if (flag == 1) {
                holder.setText(R.id.all_topic_preview_num, data.getPageviews() == null ? "" : "浏览" + data.getPageviews() + "次");
                holder.setText(R.id.all_topic_attend_num, data.getJoins() == null ? "" : data.getJoins() + "人参加");
                holder.setImageUrl(R.id.img_topic, data.getCover(), false, R.drawable.img_default_article, R.drawable.img_default_article);
                // isGq equal to 1 shows the over_icon drawable; any other value shows
                // underway_icon.
                if (data.getIsGq() == 1) {
                    holder.setImageResource(R.id.img_topic_state, R.drawable.over_icon);
                } else {
                    holder.setImageResource(R.id.img_topic_state, R.drawable.underway_icon);
                }
            } else if (flag == 2) {
                // Each time string loses its first five and last three characters; for example, a
                // 19-character value keeps the characters at indices 5 to 15. A blank begin time
                // blanks the whole text, while a blank end time leaves the trimmed begin time
                // followed by "至".
                holder.setText(R.id.all_topic_preview_time, StringUtils.isBlank(data.getBegintime()) ? ""
                        : data.getBegintime().substring(5, data.getBegintime().length() - 3) + "至"
                                + (StringUtils.isBlank(data.getEndtime()) ? ""
                                        : data.getEndtime().substring(5, data.getEndtime().length() - 3)));
            }
        }
    }

    /*****************************************************************************
     * 班级圈 -> 话题详情页 -> 投票的人
     ******************************************************************************/
    private void loadVoterList() {
        // The list is local data, so the loader is hidden at once and a new adapter is attached on
        // each call, including from refresh and retry.
        hideLoading();
        voterAdapter = new VoterAdapter(activity, R.layout.item_all_voter, topicInfo.getVoteList());
        recyclerView.setAdapter(voterAdapter);
    }

    private class VoterAdapter extends BaseRecyclerAdapter<VoteBean> {

        public VoterAdapter(Context context, int layoutResId, List<VoteBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, VoteBean data, int position) {
            // The same default image is used while the photo loads and if it fails.
            holder.setImageUrl(R.id.ietm_main_mine_head, data.getUserPhoto(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            holder.setText(R.id.tv_name, data.getUserName());
        }
    }

    @Override
    protected void onResultData(int requestCode, Intent data, Bundle intentData) {
        // Nothing is added here beyond the base handling of returned results.
        super.onResultData(requestCode, data, intentData);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh goes back to each mode's first page: 1 for collections, 0 otherwise.
        if (flag == -1) {
            page = 1;
            loadFinderList();
        } else if (flag == 3) {
            page = 0;
            loadVoterList();
        } else {
            page = 0;
            loadTopicList();
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the loader runs, so the request asks for the next page; the
        // failure callbacks undo this.
        page++;
        if (flag == -1) {
            loadFinderList();
        } else if (flag == 3) {
            loadVoterList();
        } else {
            loadTopicList();
        }
    }

    @Override
    public void onRetry() {
        // Retry uses the same first-page resets as refresh, after the base class's own handling.
        super.onRetry();
        if (flag == -1) {
            page = 1;
            loadFinderList();
        } else if (flag == 3) {
            page = 0;
            loadVoterList();
        } else {
            page = 0;
            loadTopicList();
        }
    }

    @Override
    public void showLoading() {
        // While loading, the base loading view replaces the list.
        super.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDataToastState(int state) {
        super.showDataToastState(state);
        // 10001 shows the list, stops both refresh and load-more indicators and prompts a retry;
        // 10002 hides the list so the empty state shows; 10003 keeps the list visible with an
        // error toast.
        switch (state) {
        case 10001:
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
            break;
        case 10002:
            recyclerView.setVisibility(View.GONE);
            break;
        case 10003:
            recyclerView.setVisibility(View.VISIBLE);
            CommonUtils.showShortToast(activity, "接口响应失败");
            break;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Page and session analytics are recorded only in collection mode, and each start here is
        // paired with an end in onPause.
        if (flag == -1) {
            MobclickAgent.onPageStart(MoudleID.ModuleLogMesasge.getName());
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (flag == -1) {
            MobclickAgent.onPageEnd(MoudleID.ModuleLogMesasge.getName());
            MobclickAgent.onPause(this);
        }
    }
}
