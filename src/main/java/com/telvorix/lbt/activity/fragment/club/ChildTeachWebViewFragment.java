/*
 * Lists discovery topics for one module in a paged XRecyclerView, 15 per page, fetched through
 * Retrofit. The first load waits until the fragment first becomes visible to the user.
 * Pull-to-refresh, retry and an RxBus event on "finder_CLASS_CIRCLE_REFRESH" start again from page
 * 1, while load-more raises page. FinderCallBack passes each reply to showList, which replaces or
 * appends items and marks the end of the list when a page has fewer than 15 items. completeLoad
 * stops the spinners and lowers page again after a failed or empty later page. Tapping an item
 * opens FinderDetailActivity with that item.
 */
package com.telvorix.lbt.activity.fragment.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.lbt.DiscoverAdapter;
import com.telvorix.lbt.activity.sub.club.FinderDetailActivity;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.bean.response.club.DiscoverAndroidData;
import com.telvorix.lbt.bean.response.club.DiscoverData;
import com.telvorix.lbt.bean.response.club.FinderModuleBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.DividerItemDecoration;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.RxBus;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

public class ChildTeachWebViewFragment extends BaseFragment implements XRecyclerView.LoadingListener {


    /**
     * The 1-based page number sent with each request; it is changed before the request is made.
     */
    private int page = 1;

    private XRecyclerView recyclerView;

    private DiscoverAdapter adapter;

    private View titleView;
    /**
     * Only set through its setter and cleared in onDestroyView; nothing else here reads it.
     */
    private boolean visibleToUser;

    private Observable<String> subscription;
    /**
     * Kept so the bus subscription can be disposed in onDestroyView.
     */
    private Disposable subscriptionDisposable;

    private FinderModuleBean moduleBean;
    public ChildTeachWebViewFragment() {
        super();
    }

    public ChildTeachWebViewFragment(Context context, Integer layoutResId, FinderModuleBean moduleBean) {
        super(context, layoutResId);
        this.moduleBean = moduleBean;
    }

    /**
     * Runs the first load at most once per instance. It shows loading, requests page 1 and then
     * clears firstLoad, so later visibility messages do nothing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(firstLoad){
                showLoading();
                page = 1;
                loadPage();
                firstLoad = false;
            }
        }
    };

    /**
     * Starts true and is cleared after the first load in the handler.
     */
    private boolean firstLoad = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each change to visible sends a message, but only the first one leads to a load.
        if(isVisibleToUser ){
                      handler.sendEmptyMessage(0);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // bindViews must run first, because showLoading and showError use the overlay views.
        bindViews(view);
        titleView = (View)view.findViewById(R.id.common_layoutTitle);
        recyclerView = (XRecyclerView)view.findViewById(R.id.pull_view_class_clrcle);
    }

    @Override
    protected void initData() {
        super.initData();
        titleView.setVisibility(View.GONE);
        // Any string posted on this key reloads page 1; the payload is not used.
        subscription = RxBus.getInstance().observe("finder_CLASS_CIRCLE_REFRESH", String.class);
        subscriptionDisposable = subscription.subscribe(new Consumer<String>() {
            @Override
            public void accept( final String o) {
                reloadFromEvent(o);
            }

            // Unlike onRetry, this reload does not show the loading overlay, so the list stays on
            // screen.
            public void reloadFromEvent(final String obj) {
                //重新加载界面
                page=1;
                loadPage();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A vertical divider 1 dp high is drawn between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, CommonUtils.dpToPx(context,1.0F)));
    }


    /**
     * Sends a fixed typeName, the module's typeId (an empty string when there is no module), the
     * current page and a limit of 15. For example, page 3 sends "page" = "3".
     */
    private void loadPage() {
        HashMap params = new HashMap<>();
        params.put("typeName","幼教课堂");
        if(moduleBean != null){
            params.put("typeId",""+moduleBean.getTypeId());
        }else{
            params.put("typeId","");
        }
        params.put("page",""+page);
        params.put("limit","15");
        apiService.create(DiscoverTopicApi.class)
                .findByTypeAndPage(params)
                .enqueue(new FinderCallBack());
    }
    /**
     * On page 1, non-empty data creates the adapter the first time, or otherwise replaces its
     * items and ends the refresh. For example, 9 items on page 1 sets no-more and shows a toast,
     * because 9 is less than 15.
     */
    public void showList(List<DiscoverData> showData) {
        if(page ==1){
            if(showData != null && showData.size()>0 ){
                hideLoading();
                if(adapter == null){
                    adapter = new DiscoverAdapter(context,R.layout.fm_main_finder_list_item,showData);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(itemListener);
                }else{
                    adapter.clear();
                    adapter.addAll(showData);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                if(showData.size()<15){
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context,(CharSequence) "数据加载完毕");
                }
            }else{
                completeLoad();
                showError(10002);
            }
        }else{
            // An empty later page shows a toast, marks load-more complete and restores page.
            if(showData == null || showData.size()<=0){
                CommonUtils.showShortToast(context,(CharSequence) "数据加载完毕");
                completeLoad();
                return;
            }

            // A full page of 15 or more keeps load-more available for the next page.
            if(showData.size()>=15){
                recyclerView.loadMoreComplete();
            }else{
                recyclerView.setNoMore(true);
                CommonUtils.showShortToast(context,(CharSequence) "数据加载完毕");
            }
            adapter.addAll(showData);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Page 1 only ends the refresh. A later page goes back one step, so that after page 4 fails,
     * page is 3 and the next load-more asks for page 4 again.
     */
    private void completeLoad() {
        if (page == 1) {
            recyclerView.refreshComplete();
        } else {
            page--;
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        recyclerView.setLoadingListener(this);
    }




    private class FinderCallBack extends CommonCallBack<DiscoverAndroidData> {
        @Override
        public void onresponse(Call<DiscoverAndroidData> call, Response<DiscoverAndroidData> response) {
            // hideLoading makes the list visible before showList decides what to show.
            hideLoading();
            // Only code 10000 passes its list to showList. Every other reply is passed on as an
            // empty list, so showList shows the empty state or ends load-more.
            List<DiscoverData> data = null;
            if (response != null && response.body() != null) {
                DiscoverAndroidData resultData = response.body();
                if (resultData != null) {
                    if(resultData.getRtnCode()== 10000){
                        data = resultData.getRtnData();
                    }
                }
            }
            showList(data);
        }
        @Override
        public void onfailure(Call<DiscoverAndroidData> call, Throwable t) {
            // A failed request ends the refresh or load-more and restores page.
            hideLoading();
            completeLoad();
        }
    }


    /**
     * Requests the current page without changing it.
     */
    public void reload() {
        loadPage();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadPage();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request and lowered again if the request fails.
        page++;
        loadPage();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Starts again from page 1. The base retryListener has already shown the loading overlay.
        page = 1;
        reload();
    }

    /**
     * The list is hidden while the loading overlay is showing.
     */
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

    /**
     * After the base overlay is filled, the list's visibility is adjusted. For 10002 the list is
     * hidden so the empty state shows; for 10001 and 10003 the list stays visible and a toast is
     * shown.
     */
    @Override
    public void showError(int errorCode) {
        super.showError(errorCode);
        switch (errorCode) {
            //数据获取失败
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context,(CharSequence) "数据获取失败，点击重试");
                break;

            //获取到数据为空
            case 10002:
                recyclerView.setVisibility(View.GONE);
                break;
            //接口响应失败
            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context,(CharSequence) "接口响应失败");
                break;
        }
    }
    /**
     * 列表点击监听
     */
    private BaseRecyclerAdapter.ItemClickListener itemListener = new BaseRecyclerAdapter.ItemClickListener() {
        /**
         * 列表项的监听
         * @param view 被点击的列表项
         * @param position 被点击项的位置
         */
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder listViewholder, int position) {
            // The adapter's data is indexed at position minus one, so a click at position 1 opens
            // the first item.
            DiscoverData sub = (DiscoverData) adapter.getDatas().get(position - 1) ;
            Intent intent = new Intent(context, FinderDetailActivity.class);
            Bundle bundle = new Bundle();
            // The item is passed as a Serializable under the key "bean".
            bundle.putSerializable("bean", sub);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder listViewholder, int position) {
            // Returns false, so long presses are not handled.
            return false;
        }
    };

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    /**
     * Disposing the subscription stops later bus events from calling loadPage for this fragment
     * after its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscriptionDisposable != null) {
            subscriptionDisposable.dispose();
            subscriptionDisposable = null;
        }
        visibleToUser = false;
    }
}
