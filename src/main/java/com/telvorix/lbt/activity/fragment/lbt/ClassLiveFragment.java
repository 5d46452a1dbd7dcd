/*
 * Shows a paged list of live sessions for the class stored under "SELECT_CLASS_ID", and lets a
 * teacher start a new live session from a floating button. initData shows the loading state,
 * requests page 0 and subscribes to the "CLASS_LIVE_REFRESH" bus topic. Pull-to-refresh,
 * load-more, retry and bus signals all change the shared page and liveType fields and then call
 * loadLiveList. LiveListCallBack routes each reply by its return code to showLiveList or
 * showError, and restoreListState rolls the page back after a failed request. The bus subscription
 * is released in onDestroyView under the same topic name.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import retrofit2.Response;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.lbt.LiveAdapter;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;
import com.telvorix.lbt.activity.sub.lbt.StartLiveDetailsActivity;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultBean;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * 直播页面对应Fragment
 *
 */
public class ClassLiveFragment extends BaseFragment implements View.OnClickListener, XRecyclerView.LoadingListener {
    /**
     * 直播列表
     */
    private XRecyclerView recyclerView;
    /**
     * 数据适配器
     */
    private LiveAdapter liveAdapter;
    /**
     * 分页参数
     */
    private int page = 0;
    /**
     * 直播列表类型
     */
    private String liveType = "";

    /**
     * Stream from the "CLASS_LIVE_REFRESH" bus topic; it is kept in a field so onDestroyView can
     * unregister it.
     */
    private Observable<String> refreshSignal;
    /**
     * Opens the start-live screen; initListeners attaches it to the list.
     */
    private FloatingActionButton liveFab;

    public ClassLiveFragment() {
    }

    /**
     * The context is stored here as well as passed to the base class; onClick later casts it to
     * Activity and BaseBussActivity, so it has to be such an activity.
     */
    public ClassLiveFragment(Context context, Integer layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);
        recyclerView = (XRecyclerView) view.findViewById(R.id.sub_fragement_recycler);
        liveFab = (FloatingActionButton) view.findViewById(R.id.live_action_button);
    }

    @Override
    protected void initData() {
        super.initData();
        setContent("老师，您辛苦了","点击【直播】按钮录制幼儿在园生活，家长可实时观看直播并互动哦", R.drawable.img_camera,false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The list stays hidden until the first reply, because showLoading sets it GONE and
        // hideLoading sets it VISIBLE.
        showLoading();
        loadLiveList();

        //监听列表刷新信号
        refreshSignal= RxBus.getInstance().observe("CLASS_LIVE_REFRESH",String.class);
        refreshSignal.subscribe(new Consumer<String>() {
            @Override
            public void accept(String value) throws Exception {
                onRefreshSignal(value);
            }
            // The bus value replaces liveType, so it becomes the "livetype" parameter of this
            // request and of every later refresh or load-more, and the list restarts at page 0.
            public void onRefreshSignal(String type){
                liveType = type;
                page = 0;
                loadLiveList();
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        recyclerView.setLoadingListener(this);
        liveFab.setOnClickListener(this);
        liveFab.attachToRecyclerView(recyclerView);
    }

    /**
     * 加载列表
     */
    protected void loadLiveList(){
        // The query is built from shared state: page is zero-based and size is fixed at 15, which
        // matches the 15-item threshold showLiveList uses to detect the last page; the reply comes
        // back asynchronously in LiveListCallBack, which reads page as it is at that time.
        Map<String,Object> params = new HashMap<>();
        params.put("schoolId",loginTeacher.getiSchoolId());
        params.put("eduUnitId", PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
        params.put("livetype",liveType);
        params.put("page",page);
        params.put("size","15");
        //创建服务代理对象
        LiveApi liveApi = apiService.create(LiveApi.class);
        //设置回调接口
        CommonCallBack<LiveDefaultData> callback =this.new LiveListCallBack();
        liveApi.adminLive(params).enqueue(callback);
    }

    @Override
    public void onClick(View v) {
        // Publishing needs API 17 or higher; older devices only get a toast.
        switch (v.getId()){
            case R.id.live_action_button:
                //发布直播需要 Android 4.2(API 17)及以上
                if(Build.VERSION.SDK_INT >= 17){
                    //开通视频直播应用
                    Map<String,Integer> openBusMap = ((MainApplication) ((Activity)context).getApplication()).getLoginTeacher().getOpenBusMap();
                    // Video counts as enabled unless the map exists, contains "IsVideo" and that
                    // value is 0; a null map or a missing key both let the teacher go on.
                    boolean isopenVideo = (openBusMap!=null && openBusMap.containsKey("IsVideo") && openBusMap.get("IsVideo")==0) ? false : true;
                    if(isopenVideo){
                        Intent intent = new Intent(context, StartLiveDetailsActivity.class);
                        context.startActivity(intent);
                        ((BaseBussActivity)context).enterTransition();
                    }else{
                        CommonUtils.showShortToast(context, "园所未开通童忆直播业务，请拨打彩虹树客服热线开通。");
                    }

                }else{
                    CommonUtils.showShortToast(context, "您的手机系统版本过低，Android4.2版本及以上可发布直播");
                }
                break;
        }
    }

    /**
     * 直播回调实现
     */
    private class LiveListCallBack extends CommonCallBack<LiveDefaultData> {

        @Override
        public void onresponse(Call<LiveDefaultData> call, Response<LiveDefaultData> response) {
            hideLoading();
            if(response != null && response.body() != null) {
                LiveDefaultData liveData = response.body();
                // Code 10000 fills the list only when the data is non-empty, so an empty or null
                // list leaves the screen as it is; code 10002 shows the empty state on page 0 and
                // stops load-more on later pages; any other code is handled like a failure.
                switch (liveData.getRtnCode()){
                    case 10000:
                        if(liveData.getRtnData()!=null && !liveData.getRtnData().isEmpty()){
                            showLiveList(liveData.getRtnData());
                        }
                        break;
                    case 10002:
                        if(page==0){
                            showError(10002);
                        }else{
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(context, "数据加载完毕");
                        }
                        break;
                    default:
                        // The page is rolled back before the error so that a later load-more does
                        // not skip a page.
                        restoreListState();
                        showError(10001);
                        break;
                }
            }else{
                restoreListState();
                showError(10001);
            }
        }
        @Override
        public void onfailure(Call<LiveDefaultData> call, Throwable t) {
            hideLoading();
            restoreListState();
            showError(10001);
        }
    }

    /**
     * 请求失败时回退页码并结束刷新/加载更多状态
     */
    private void restoreListState() {
        // Example: a load-more that raised page from 1 to 2 and then failed sets it back to 1, so
        // the next load-more asks for page 2 again; page 0 is never lowered.
        if (page > 0) {
            page--;
        }
        // Both completion calls are made because the failed request may have come from either a
        // pull-to-refresh or a load-more.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    public void showLiveList(List<LiveDefaultBean> rtnData) {
        // Page 0 replaces the list: the adapter is created on the first load and reused
        // afterwards, with its data cleared and refilled. Example: 9 items on page 0 is fewer than
        // 15, so load-more is turned off and the "loaded all" toast shows.
        if(page == 0){
            if(rtnData!=null && rtnData.size() > 0){
                hideLoading();
                if(liveAdapter == null){
                    liveAdapter = new LiveAdapter(context,rtnData,1);
                    recyclerView.setAdapter(liveAdapter);
                    liveAdapter.setOnItemClickListener(itemListener);
                }else{
                    liveAdapter.clear();
                    liveAdapter.addData(rtnData);
                    liveAdapter.notifyDataSetChanged();

                    recyclerView.refreshComplete();
                }
                //返回的数据少于分页大小，说明已到最后一页
                if(rtnData.size() < 15){
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
            }else{
                // An empty first page shows the empty state instead of the list.
                showError(10002);
                //显示空数据
            }
        }else{
            if(rtnData!=null && rtnData.size() > 0){
                // On later pages, a full page of 15 ends the load-more spinner and allows another
                // load-more, while a shorter page, for example 7 items, turns load-more off; the
                // items are appended in both cases.
                if (rtnData.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
                liveAdapter.addData(rtnData);
                liveAdapter.notifyDataSetChanged();
            }else{
                // An empty later page only shows the toast and keeps the items already loaded.
                CommonUtils.showShortToast(context, "数据加载完毕");
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadLiveList();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, and restoreListState lowers it again if the
        // request fails.
        page ++;
        loadLiveList();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        page = 0;
        loadLiveList();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The list is hidden while loading and is shown again by hideLoading.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int status) {
        super.showError(status);
        // Codes 10001 and 10003 keep the list visible and show a toast, 10002 hides the list, and
        // any other code gets only the base handling.
        switch (status){
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "数据获取失败，点击重试");
                break;
            case 10002:
                recyclerView.setVisibility(View.GONE);
                break;
            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "接口响应失败");
                break;
        }
    }
    /*
     * 监听列表Item
     */
    private BaseRecyclerAdapter.ItemClickListener itemListener = new BaseRecyclerAdapter.ItemClickListener() {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The click position is lowered by one before it indexes the adapter data, so position
            // 1 selects the first item.
            LiveDefaultBean liveData = liveAdapter.getData().get(position-1);
            //状态为5的直播不进入详情
            if(liveData.getStatus()!=5){
                // Opens the details screen for this item, passing its "liveid" as an extra.
                Intent intent = new Intent(context,LiveDetailsActivity.class);
                intent.putExtra("liveid", liveData.getLiveid());
                startActivity(intent);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

            return false;
        }
    };

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Unregisters under the same topic name that initData subscribed to.
        RxBus.getInstance().unregister("CLASS_LIVE_REFRESH", refreshSignal);
    }
}
