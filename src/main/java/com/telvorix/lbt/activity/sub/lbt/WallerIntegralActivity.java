/*
 * Shows the user's records of turning points into beans as a paged, pull-to-refresh list.
 * initTitleBar finds the list, initIntentData sets the layout manager and sends the first request,
 * and initListener hands refresh and load-more gestures back to requestData. The shared page field
 * decides both what is requested and how WallerIntegralCallback and showList treat the reply. Page
 * 0 replaces the rows, later pages append them, and a page with fewer than 15 rows ends loading.
 * WallerIntegralAdapter fills the reused recharge row layout with a fixed label, time, points
 * spent and beans received.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.response.lbt.WallerIntegralData;
import com.telvorix.lbt.bean.response.lbt.WallerIntegralData.WallerIntegralBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * 类描述：积分兑换贝豆记录
 */
public class WallerIntegralActivity extends BaseBussActivity implements
        XRecyclerView.LoadingListener{

    private XRecyclerView recyclerView;// 兑换记录列表

    /**
     * Zero-based page index sent with each request; it goes back to 0 on refresh and retry.
     */
    private int page = 0;// 加载第几页


    /**
     * Built on the first non-empty page-0 result and then refilled or extended in place.
     */
    private WallerIntegralAdapter adapter = null;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_mydynamic);
        activity = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);// 加载数据异常是否显示提示
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        initDataToast();
        // This screen has no header row, so only the list needs to be found here.
        recyclerView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
    }

    @Override
    public void initIntentData() {
        // recyclerView must already be set by initTitleBar, because it is used here unchecked.
        super.initIntentData();
        centerTitleView.setText("积分兑换贝豆记录");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Keeps the list hidden until the first reply arrives and hideLoading runs.
        showLoading();
        requestData();
    }

    @Override
    public void initListener() {
        super.initListener();
        recyclerView.setLoadingListener(this);
    }

    /**
     * 发送积分兑换记录接口请求
     */
    private void requestData() {
        // userId goes as a string, page as an integer and limit as the string "15". That same 15
        // is the threshold showList uses to detect the last page.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", "" + loginTeacher.getiTeacherId());
        params.put("page", page);
        params.put("limit", "15");
        Call<WallerIntegralData> resultCall = retrofit.create(LbtApiService.class)
                .selectAwardReportInfoByUserId(params);
        resultCall.enqueue(new WallerIntegralCallback());
    }

    /**
     * Routes one reply by return code, using the page field to tell a first load from a load-more.
     */
    private class WallerIntegralCallback extends CommonCallBack<WallerIntegralData> {

        @Override
        public void onresponse(Call<WallerIntegralData> call,
                               Response<WallerIntegralData> response) {
            hideLoading();
            // Only page-0 requests come from a refresh, so only they end the refresh indicator
            // here.
            if (page == 0) {
                recyclerView.refreshComplete();
            }
            if (response != null&&response.body() != null) {
                WallerIntegralData data = response.body();
                switch (data.getRtnCode()) {
                case 10000:// 10000代表成功
                    // Rows are passed on only when present; showList then decides whether to
                    // replace or append them.
                    if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                        showList(data.getRtnData());
                    }
                    break;
                // Treated as an empty first page, or as the end of the list on later pages.
                case 10002:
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
            }
        }

        @Override
        public void onfailure(Call<WallerIntegralData> call,
                              Throwable throwable) {
            hideLoading();
            // Rolls back the onLoadMore increment: a failed page 2 leaves page at 1, so the next
            // scroll requests page 2 again.
            if (page > 0) {
                page--;
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            showDataToastState(10001);
        }

    }

    /**
     * On page 0 this creates the adapter or clears and refills it; on later pages it appends to
     * the existing one.
     */
    public void showList(List<WallerIntegralBean> rtnData) {
        if (page == 0) {
            if (rtnData != null && rtnData.size() > 0) {// 第一面
                hideLoading();
                if (adapter == null) {
                    adapter = new WallerIntegralAdapter(activity, R.layout.waller_recharge_item, rtnData);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.clear();
                    adapter.addAll(rtnData);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                // With 8 rows on the first page, 8 < 15, so the list is marked as complete at
                // once.
                if (rtnData.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            } else {
                showDataToastState(10002);
            }
        } else {
            if (rtnData != null && rtnData.size() > 0) {
                // Exactly 15 rows means another page may exist, so load-more stays enabled.
                if (rtnData.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                // Assumes the adapter was created by an earlier non-empty page 0.
                adapter.addAll(rtnData);
                adapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
    }


    @Override
    public void onRefresh() {
        page = 0;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Advances page before sending; WallerIntegralCallback.onfailure steps it back if the
        // request fails.
        page++;
        requestData();
    }

    @Override
    public void onRetry() {
        // Retry restarts from the first page after the base class has handled its own retry state.
        super.onRetry();
        page = 0;
        requestData();
    }

    /**
     * Hides the list while loading; both callback methods show it again through hideLoading.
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
     * Extends the base state handling: 10002 hides the list, while 10001 and 10003 keep it visible
     * and show a toast.
     */
    @Override
    public void showDataToastState(int state) {
        super.showDataToastState(state);
        switch (state) {
            case 10001:// 10001代表接口异常
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
                break;
            case 10002:// 10002代表数据为空
                recyclerView.setVisibility(View.GONE);
                break;
            case 10003:// 10003代表接口响应失败
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;

            default:
                break;
        }
    }

    public class WallerIntegralAdapter extends BaseRecyclerAdapter<WallerIntegralBean> {

        public WallerIntegralAdapter(Context context, int layoutResId, List<WallerIntegralBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final WallerIntegralBean s, int position) {
            // This row layout is shared with recharge records, so the title here is a fixed text
            // and the count field is hidden.
            holder.setText(R.id.tv_recharge_text, "积分兑换");
            holder.setText(R.id.tv_recharge_time, "交易时间: " + s.getSubmittime());
            holder.setVisible(R.id.tv_recharge_numbers,false);
            // intValue drops any fractional part of the fee, so 120.5 shows as 120 followed by the
            // points label.
            holder.setText(R.id.tv_recharge_money,s.getFee().intValue()+"积分");
            // A bean count of 0 leaves the field blank instead of showing zero beans.
            holder.setText(R.id.tv_recharge_beidou,s.getBeans() == 0?"":s.getBeans() + "贝豆");
        }
    }


}
