/*
 * Loads the live-session list for the selected class and month, and shows it in a three-column
 * grid. initData sets the month to the current one and makes the first request. Each string posted
 * on the "BABY_LIVE_REFRESH" bus key replaces the month and reloads the list. Responses arrive in
 * BabyLiveCallBack, which builds a new adapter and sets the grid's visibility through the
 * overridden loading and error hooks. Tapping an item opens BabyLiveHomeActivity with that item's
 * bean. The bus subscription is removed in onDestroyView.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.lbt.BabyLiveAdapter;
import com.telvorix.lbt.activity.sub.lbt.BabyLiveHomeActivity;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.response.lbt.BabyLiveData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import retrofit2.Call;

/**
 * 宝贝直播
 */
public class BabyLiveFragment extends com.telvorix.lbt.activity.fragment.base.BaseFragment implements XRecyclerView.LoadingListener {

    // region viewid
    private XRecyclerView recyclerView;
    /**
     * Replaced by a new instance on each successful non-empty load; the click listener reads items
     * from whichever adapter is current at click time.
     */
    private BabyLiveAdapter adapter;
    // endregion

    // region params
    private Observable<String> refreshObserver;
    /**
     * Sent with every request. initData formats it as "yyyy-MM", each refresh event replaces it
     * with the posted string, and onRetry reuses the last value.
     */
    private String month;
    // endregion

    public BabyLiveFragment() {
    }

    public BabyLiveFragment(Context context, Integer resId) {
        super(context, resId);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);
        recyclerView = (XRecyclerView) view.findViewById(R.id.sub_fragement_recycler);
        // Pull-to-refresh and load-more are both turned off, so the list is reloaded only by the
        // bus event and onRetry.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    protected void initData() {
        super.initData();

        setContent("老师，您辛苦了", "点击【直播】按钮录制幼儿在园生活，家长可实时观看直播并互动哦", R.drawable.img_camera, false);

        // Three columns per grid row.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(manager);

        month = DateUtils.formatDate(new Date(), "yyyy-MM");

        // showLoading hides the grid until the callback's hideLoading shows it again.
        showLoading();
        loadBabyLiveList();

        // 接收刷新时间段
        refreshObserver = RxBus.getInstance().observe("BABY_LIVE_REFRESH", String.class);
        // The observable is kept in a field so onDestroyView can unregister it under the same key.
        // A refresh reloads without calling showLoading, so the current grid stays visible while
        // the request runs.
        refreshObserver.subscribe(new Consumer() {
            @Override
            public void accept(Object o1) {
                refresh((String) o1);
            }

            public void refresh(String time) {
                month = time;

                loadBabyLiveList();
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        recyclerView.setLoadingListener(this);
    }

    // 下拉数据监听
    @Override
    public void onRefresh() {
    }

    // 上拉数据监听
    @Override
    public void onLoadMore() {
    }

    private void loadBabyLiveList() {
        Map<String, Object> params = new HashMap<>();
        // The class id comes from the int preference "SELECT_CLASS_ID", so the list follows
        // whichever class was last stored there.
        params.put("eduUnitId", PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
        params.put("month", month);
        apiService.create(LiveApi.class).babyLive(params).enqueue(new BabyLiveCallBack());
    }

    private class BabyLiveCallBack extends CommonCallBack<BabyLiveData> {

        @Override
        public void onresponse(Call<BabyLiveData> call, Response<BabyLiveData> response) {
            // hideLoading runs first and makes the grid visible; the branches below then set the
            // final visibility. A null response or body therefore leaves the previous grid shown
            // with no message.
            hideLoading();
            if (response != null) {
                if (response.body() != null) {
                    BabyLiveData data = response.body();
                    // 10000 means success; 10002 hides the grid through showError; any other code
                    // is reported as 10001, which keeps the grid visible and shows a retry toast.
                    switch (data.getRtnCode()) {
                        case 10000:
                            // An empty or null list hides the grid, so rows from a previous month
                            // are not shown for a month with no lives.
                            if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                                adapter = new BabyLiveAdapter(context, R.layout.sub_baby_live_item, data.getRtnData());
                                recyclerView.setAdapter(adapter);
                                adapter.setOnItemClickListener(itemClickListener);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                            break;
                        case 10002:
                            showError(10002);
                            break;
                        default:
                            showError(10001);
                            break;
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<BabyLiveData> call, Throwable t) {
            hideLoading();
            showError(10001);
        }
    }

    // region 栏目点击监听
    private BaseRecyclerAdapter.ItemClickListener itemClickListener = new BaseRecyclerAdapter.ItemClickListener() {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The click position is one ahead of the data index, so position 1 reads item 0. The
            // bean travels to the next screen as a Serializable extra under "bean".
            BabyLiveData.BabyLiveBean babyLiveBean = (BabyLiveData.BabyLiveBean) adapter.getDatas().get(position - 1);

            Intent intent = new Intent(context, BabyLiveHomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", babyLiveBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };
    // endregion

    @Override
    public void onRetry() {
        super.onRetry();
        // Reloads with the month already stored, so a retry after a refresh event re-requests that
        // event's month.
        loadBabyLiveList();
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
    public void showError(int type) {
        super.showError(type);
        // 10002 hides the grid with no toast; 10001 and 10003 keep it visible and show different
        // toasts; any other type only reaches the superclass handling.
        switch (type) {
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
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the subscriber made in initData; without this, later refresh events would still
        // reach a fragment whose views are gone.
        RxBus.getInstance().unregister("BABY_LIVE_REFRESH", refreshObserver);
    }
}
