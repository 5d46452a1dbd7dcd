/*
 * Displays the community home page: a grid of eight fixed topic modules shown as a list header
 * above a paged discover feed. refresh and onRefresh call loadModules, which rebuilds the grid and
 * then calls loadDiscoverList; load-more and the "finder_CLASS_CIRCLE_REFRESH" bus signal call
 * loadDiscoverList directly. DiscoverCallBack passes replies to showDiscoverList or showError. The
 * shared page field starts at 1 and decides whether a reply replaces the feed or extends it.
 * initData requests no data itself and makes the list visible straight away.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.lbt.DiscoverAdapter;
import com.telvorix.lbt.activity.list.lbt.FinderModuleAdapter;
import com.telvorix.lbt.activity.sub.club.ChildTeachActivity;
import com.telvorix.lbt.activity.sub.club.FinderDetailActivity;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.bean.response.club.DiscoverAndroidData;
import com.telvorix.lbt.bean.response.club.DiscoverData;
import com.telvorix.lbt.bean.response.club.FinderModuleBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.NoScrollGridView;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.RxBus;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.umeng.analytics.MobclickAgent;
import retrofit2.Call;

/**
 *  大爱家园Fragment
 *
 */
public class HomeCommunityFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * XRecyclerView
     */
    private XRecyclerView recyclerView;
    /**
     * 模块列表头部布局
     */
    private View headerView;
    /**
     * 模块列表主布局
     */
    private NoScrollGridView moduleGrid;
    /**
     * Adapter for the module grid; loadModules rebuilds it on every call.
     */
    private FinderModuleAdapter moduleAdapter;
    /**
     * Fixed module entries that back the grid; loadModules replaces the list on every call.
     */
    private ArrayList<FinderModuleBean> moduleList ;
    /**
     * 发现列表
     */
    private DiscoverAdapter discoverAdapter;
    /**
     * 刷新列表监听
     */
    private Observable<String> refreshSignal;
    /**
     * 分页
     * 现定义为从1开始
     */
    private int page = 1;
    /**
     * 状态标志，视图销毁时重置为false
     */
    private boolean loading;

    public HomeCommunityFragment() {
    }

    /**
     * The context goes only to the base class; later code reads the inherited context field.
     */
    public HomeCommunityFragment(Context contex, Integer layoutId) {
        super(contex, layoutId);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);
        recyclerView = (XRecyclerView) view.findViewById(R.id.pull_view);
        //标题布局
        view.findViewById(R.id.common_layoutTitle).setVisibility(View.GONE);
        //头部布局
        headerView = LayoutInflater.from(context).inflate(R.layout.fm_main_finder, null);
        // The grid lives inside the inflated header layout rather than in the fragment's own view,
        // so it is looked up on headerView.
        moduleGrid = (NoScrollGridView) headerView.findViewById(R.id.fm_main_finder_gridview);
    }

    @Override
    protected void initData() {
        super.initData();
        // Nothing is requested here, so the list is shown at once; content appears only after
        // refresh, onRefresh, onRetry or a bus signal.
        hideLoading();

        //监听列表刷新信号
        refreshSignal= RxBus.getInstance().observe("finder_CLASS_CIRCLE_REFRESH",String.class);
        refreshSignal.subscribe(new Consumer<String>() {
            @Override
            public void accept(String value) throws Exception {
                onRefreshSignal(value);
            }
            public void onRefreshSignal(String type){
               // A refresh signal reloads the list from the first page.
               page = 1;
               loadDiscoverList();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The header is added before any adapter exists, and it sits above the feed items in the
        // list.
        recyclerView.addHeaderView(headerView);
        recyclerView.setLayoutManager(layoutManager);

        // Logs entry into the community module with the logged-in teacher each time initData runs.
        CommonUtils.sendModuleLog(MoudleID.ModuleLogCommunity.getIndex(), loginTeacher);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        recyclerView.setLoadingListener(this);
        moduleGrid.setOnItemClickListener(moduleClickListener);
    }

    /**
     * 加载数据
     */
    public void refresh(){
        // Only this path shows the loading view before reloading; onRetry goes through it, while
        // onRefresh calls loadModules directly.
        showLoading();
        //加载模块
        loadModules();
    }

    private AdapterView.OnItemClickListener moduleClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Each of the eight module names opens ChildTeachActivity with "typeflag" set to that
            // same name, so the names here have to match the ones set in loadModules.
            if (parent.getItemAtPosition(position) != null) {
                FinderModuleBean module = (FinderModuleBean) parent.getItemAtPosition(position);
                Intent intent = null ;
                if(module.getName().equals("家园共育")){
                    intent = new Intent(context, ChildTeachActivity.class);
                    intent.putExtra("typeflag", "家园共育");
                }else if(module.getName().equals("育儿百科")){
                    intent = new Intent(context, ChildTeachActivity.class);
                    intent.putExtra("typeflag", "育儿百科");
                }else if(module.getName().equals("教育政策")){
                    intent = new Intent(context, ChildTeachActivity.class);
                    intent.putExtra("typeflag", "教育政策");
                }else if(module.getName().equals("手工制作")){
                    intent = new Intent(context, ChildTeachActivity.class);
                    intent.putExtra("typeflag", "手工制作");
                }else if(module.getName().equals("幼师成长")){
                    intent = new Intent(context, ChildTeachActivity.class);
                    intent.putExtra("typeflag", "幼师成长");
                }else if(module.getName().equals("幼师教案")){
                    intent = new Intent(context, ChildTeachActivity.class);
                    intent.putExtra("typeflag", "幼师教案");
                }else if(module.getName().equals("园长之窗")){
                    intent = new Intent(context, ChildTeachActivity.class);
                    intent.putExtra("typeflag", "园长之窗");
                }else if(module.getName().equals("全部筛选")){
                    intent = new Intent(context, ChildTeachActivity.class);
                    intent.putExtra("typeflag", "全部筛选");
                }

                context.startActivity(intent);
         }


        }
    };

    /**
     *  加载发现列表
     */
    public void loadDiscoverList(){
        // The page goes out as a string counted from 1 and the limit is fixed at 15, the same size
        // showDiscoverList uses to detect the last page; type is sent as the integer 2.
        HashMap params = new HashMap<>();
        params.put("page",""+page);
        params.put("limit","15");
        params.put("type",2);
        //创建服务代理对象
        DiscoverTopicApi api = apiService.create(DiscoverTopicApi.class);
        //设置回调接口
        CommonCallBack<DiscoverAndroidData> callback =this.new DiscoverCallBack();
        api.getDiscoverIndex(params).enqueue(callback);
    }

    /**
     * 加载模块，然后加载发现列表
     */
    public void loadModules() {
        // A new list and a new adapter are built on every call, so a refresh replaces the grid
        // contents instead of adding to them.
        moduleList = new  ArrayList<FinderModuleBean>();
        FinderModuleBean fm1 = new FinderModuleBean();
        FinderModuleBean fm2 = new FinderModuleBean();
        FinderModuleBean fm3 = new FinderModuleBean();
        FinderModuleBean fm4 = new FinderModuleBean();
        FinderModuleBean fm5 = new FinderModuleBean();
        FinderModuleBean fm6 = new FinderModuleBean();
        FinderModuleBean fm7 = new FinderModuleBean();
        FinderModuleBean fm8 = new FinderModuleBean();
        fm1.setName("家园共育");
        fm2.setName("育儿百科");
        fm3.setName("教育政策");
        fm4.setName("手工制作");
        fm5.setName("幼师成长");
        fm6.setName("幼师教案");
        fm7.setName("园长之窗");
        fm8.setName("全部筛选");
        moduleList.add(fm1);
        moduleList.add(fm2);
        moduleList.add(fm3);
        moduleList.add(fm4);
        moduleList.add(fm5);
        moduleList.add(fm6);
        moduleList.add(fm7);
        moduleList.add(fm8);
        moduleAdapter = new FinderModuleAdapter(context,moduleList,R.layout.fm_main_finder_gridview_item);
        moduleGrid.setAdapter(moduleAdapter);

        // The feed request always follows the grid rebuild, so one pull-to-refresh reloads both.
        loadDiscoverList();
    }

    /**
     * 绑定列表
     * @param rtnData
     */
    public void showDiscoverList(List<DiscoverData> rtnData) {
        // Page 1 replaces the feed: the adapter is created on the first load and afterwards
        // cleared and refilled. Example: 10 items on page 1 is fewer than 15, so load-more is
        // turned off and the toast shows.
        if(page == 1){
            if(rtnData!=null&& rtnData.size() > 0){
                hideLoading();
                if(discoverAdapter ==null){
                    discoverAdapter = new DiscoverAdapter(context,R.layout.fm_main_finder_list_item, rtnData);
                    recyclerView.setAdapter(discoverAdapter);
                    discoverAdapter.setOnItemClickListener(discoverClickListener);
                }else{
                    discoverAdapter.clear();
                    discoverAdapter.addAll(rtnData);
                    discoverAdapter.notifyDataSetChanged();

                    recyclerView.refreshComplete();
                }
                //返回的数据少于分页大小，说明已到最后一页
                if(rtnData.size() < 15){
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
            }else{
                // An empty first page hides the list through the empty-state handling in
                // showError.
                showError(10002);
            }

        }else{
            if(rtnData!=null && rtnData.size()>0){
                // On later pages, a full page of 15 allows another load-more, while a shorter
                // page, for example 4 items, ends paging with a toast; the items are appended
                // either way.
                if (rtnData.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
                discoverAdapter.addAll(rtnData);
                discoverAdapter.notifyDataSetChanged();
            }else{
                // An empty later page only shows the toast and keeps the existing items.
                CommonUtils.showShortToast(context, "数据加载完毕");
            }
        }
    }

    /**
     * Within this class the flag is written only by setLoading and is reset in onDestroyView.
     */
    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loaded) {
        this.loading = loaded;
    }

    @Override
    public void onDestroyView() {
        // 设置标志为false
        super.onDestroyView();
        loading = false;
        // Unregisters under the same topic name that initData subscribed to.
        RxBus.getInstance().unregister("finder_CLASS_CIRCLE_REFRESH", refreshSignal);
    }


    @Override
    public void onRefresh() {
        // Restarts from page 1 and rebuilds the module grid before reloading the feed.
        page = 1;
        loadModules();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, and DiscoverCallBack.onfailure lowers it again if
        // the request fails.
        page ++;
        loadDiscoverList();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Resets to page 1 and goes through refresh, so the loading view shows during the reload.
        page = 1;
        refresh();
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


    /**
     * 发现列表回调实现
     */
    private class DiscoverCallBack extends CommonCallBack<DiscoverAndroidData> {
        @Override
        public void onresponse(Call<DiscoverAndroidData> call, Response<DiscoverAndroidData> response) {
            // Codes 10000 and 10002 are handled; any other code or a null response shows an error.
            if(response != null && response.body() != null) {
                DiscoverAndroidData androidData = response.body();
                if(androidData != null) {
                    if (androidData.getRtnCode() == 10000) {
                        // A 10000 reply with an empty or null list changes nothing on screen.
                        if (androidData.getRtnData() != null && !androidData.getRtnData().isEmpty())
                            showDiscoverList(androidData.getRtnData());
                    } else if (androidData.getRtnCode() == 10002) {
                        // On page 1 this shows the empty state; on later pages it marks the feed
                        // as complete so no further load-more is triggered.
                        if (page == 1)
                            showError(10002);
                        else {
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(context, "数据加载完毕");
                        }
                    } else {
                        // Unknown return codes and a missing body both show the 10003 message, not
                        // the retry message used for network failures.
                        showError(10003);
                    }
                }
            } else {
                showError(10003);
            }
        }
        @Override
        public void onfailure(Call<DiscoverAndroidData> call, Throwable t) {
            // A failed request hides the loading view, ends the refresh or load-more state and
            // shows an error.
            hideLoading();
            // Example: a load-more that raised page from 2 to 3 and then failed returns it to 2,
            // so the next load-more asks for page 3 again; page 1 is never lowered.
            if (page > 1) {
                page--;
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            showError(10001);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking: this start is paired with the end call in onPause under the
        // same name "MainScreen".
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    /**
     * 发现列表监听
     */
    private BaseRecyclerAdapter.ItemClickListener discoverClickListener = new BaseRecyclerAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The data index is the click position minus 2, so position 2 selects the first feed
            // item.
            DiscoverData discover = discoverAdapter.getDatas().get(position-2);
            Intent intent = new Intent(context, FinderDetailActivity.class);
			Bundle bundle = new Bundle();
			// The whole item is passed as a Serializable extra under the key "bean".
			bundle.putSerializable("bean", discover);
			intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };
}
