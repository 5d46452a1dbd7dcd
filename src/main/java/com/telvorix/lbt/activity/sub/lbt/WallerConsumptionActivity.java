/*
 * Shows the signed-in user's bean spending as a paged, pull-to-refresh list, with a header row
 * holding the total spent. initLayout and initTitleBar set up the views and header, initIntentData
 * attaches the header and sends the first request, and initListener routes refresh and load-more
 * gestures back into requestData. Each request carries the shared page counter.
 * WallerConsumptionCallback reads the return code and either shows an empty or error state or
 * hands the rows to showList, which builds or refills the adapter and uses the 15-row page size to
 * decide whether more pages remain. WallerConsumptionAdapter maps each record to an icon,
 * description, trimmed time and negative amount.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.response.lbt.WallerComsumptionBean;
import com.telvorix.lbt.bean.response.lbt.WallerConsumptionData;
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
 * 类描述：消费记录
 */
public class WallerConsumptionActivity extends BaseBussActivity implements
        XRecyclerView.LoadingListener{

    private XRecyclerView recyclerView;// 消费记录列表

    /**
     * Zero-based page index read by requestData. onRefresh and onRetry reset it to 0, onLoadMore
     * raises it before requesting, and a failed load-more lowers it again.
     */
    private int page = 0;// 加载第几页

    /**
     * Header row inflated in initTitleBar and added above the list in initIntentData; it holds the
     * total-spent text.
     */
    private View profitInfoView;

    private TextView profitMoneyView;

    /**
     * Created on the first non-empty page-0 result and reused afterwards, so later refreshes
     * refill this adapter instead of replacing it.
     */
    private WallerConsumptionAdapter adapter = null;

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
        // Inflated with a null parent; it becomes part of the list only when initIntentData passes
        // it to addHeaderView.
        profitInfoView = LayoutInflater.from(activity)
                .inflate(R.layout.waller_profit_info,null);
        recyclerView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
        profitMoneyView = (TextView) profitInfoView
                .findViewById(R.id.tv_profit_info_money);
    }

    @Override
    public void initIntentData() {
        // Needs initTitleBar to have run first, because recyclerView and profitInfoView are
        // assigned there and used here without checks.
        super.initIntentData();
        centerTitleView.setText("消费记录");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addHeaderView(profitInfoView);
        // The list stays hidden until the first callback calls hideLoading.
        showLoading();
        requestData();
    }

    @Override
    public void initListener() {
        super.initListener();
        recyclerView.setLoadingListener(this);
    }

    /**
     * 发送消费接口请求
     */
    private void requestData() {
        // page is read when the map is built, so callers must set it before calling. The limit of
        // 15 is the page size that showList compares row counts against.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", "" + loginTeacher.getiTeacherId());
        params.put("page", page);
        params.put("limit", "15");
        Call<WallerConsumptionData> resultCall = retrofit.create(LbtApiService.class)
                .findBeanExpenseByUserId(params);
        resultCall.enqueue(new WallerConsumptionCallback());
    }

    /**
     * Handles the outcome of one requestData call, using the activity's page field to tell a
     * first-page load from a load-more.
     */
    private class WallerConsumptionCallback extends CommonCallBack<WallerConsumptionData> {

        @Override
        public void onresponse(Call<WallerConsumptionData> call,
                               Response<WallerConsumptionData> response) {
            hideLoading();
            // Only a page-0 request is a refresh; load-more completion is signalled later through
            // loadMoreComplete or setNoMore.
            if (page == 0) {
                recyclerView.refreshComplete();
            }
            if (response != null&&response.body() != null) {
                WallerConsumptionData data = response.body();
                switch (data.getRtnCode()) {
                case 10000:// 10000代表成功
                    // A success with no rows means an empty list on page 0, or the end of the list
                    // on a later page.
                    if (data.getRtnData() == null || data.getRtnData().isEmpty()) {
                        if (page == 0) {
                            showDataToastState(10002);
                        } else {
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        }
                    } else {
                        // The header total comes from the response itself, not from summing rows,
                        // and is rewritten on every non-empty page, including load-more pages.
                        profitMoneyView.setText(""+data.getSumExpenseBean());
                        showList(data.getRtnData());
                    }
                    break;
                // Handled like a successful empty result: the empty state on the first page,
                // end-of-list on later pages.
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
        public void onfailure(Call<WallerConsumptionData> call,
                              Throwable throwable) {
            hideLoading();
            // Undoes the increment from onLoadMore so the next scroll asks for the same page: a
            // failed page 3 leaves page at 2, and the next onLoadMore requests 3 again.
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
     * The callback calls this only with a non-empty list. On page 0 it replaces the rows; on any
     * later page it appends them.
     */
    public void showList(List<WallerComsumptionBean> rtnData) {
        if (page == 0) {
            if (rtnData != null && rtnData.size() > 0) {// 第一面
                hideLoading();
                if (adapter == null) {
                    adapter = new WallerConsumptionAdapter(activity, R.layout.waller_consumption_item, rtnData);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.clear();
                    adapter.addAll(rtnData);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                // A short first page means nothing more exists: with 9 rows, 9 < 15, so load-more
                // is switched off at once.
                if (rtnData.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            } else {
                showDataToastState(10002);
            }
        } else {
            if (rtnData != null && rtnData.size() > 0) {
                // A full page of 15 keeps load-more active; a 6-row page 2 ends the list.
                if (rtnData.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                // Relies on the adapter existing, which holds once a non-empty page 0 has been
                // shown.
                adapter.addAll(rtnData);
                adapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from the first page; showList then clears and refills the
        // existing adapter.
        page = 0;
        requestData();
    }

    @Override
    public void onLoadMore() {
        page++;
        requestData();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        page = 0;
        requestData();
    }

    /**
     * Hides the list while loading; hideLoading, the first call in both callback methods, shows it
     * again.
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
     * Adds list visibility and a toast on top of the base state handling. Because the callbacks
     * call hideLoading first, a 10002 here hides the list again.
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

    public class WallerConsumptionAdapter extends BaseRecyclerAdapter<WallerComsumptionBean> {

        public WallerConsumptionAdapter(Context context, int layoutResId, List<WallerComsumptionBean> data) {
            super(context, layoutResId, data);
        }

        /**
         * Record type 12 gets the second icon; every other type gets the shopping icon.
         */
        @Override
        protected void convert(RecyclerViewHolder holder, final WallerComsumptionBean s, int position) {
            if(s.getExpensetype() != 12){
                holder.setImageResource(R.id.image_wall_consumption,R.drawable.my_icon_shopping);
            } else {
                holder.setImageResource(R.id.image_wall_consumption,R.drawable.my_online_icon);
            }
            holder.setText(R.id.tv_consumption_name, s.getDescription());
            // Drops the last two characters of the time string, so a 21-character value shows as
            // its first 19.
            holder.setText(R.id.tv_consumption_time, s.getAddtime().substring(0,s.getAddtime().length()-2));
            // Each row is spending, so the amount is shown with a leading minus sign.
            holder.setText(R.id.tv_consumption_money,"- "+s.getConsumebean());
        }
    }


}
