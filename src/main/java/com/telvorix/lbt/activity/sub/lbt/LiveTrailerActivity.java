/*
 * Shows a paged, pull-to-refresh list of upcoming live broadcasts and opens a broadcast's detail
 * screen when a row is tapped. Setup runs through the base-class hooks in order: initLayout sets
 * the content view, initTitleBar finds the list, initListener registers this activity for refresh
 * and load-more, and initIntentData configures the list and starts the first request. Every
 * request reads the inherited extraState as the page number: refresh and retry reset it to 0,
 * load-more advances it, and a failed request steps it back. TrailerLoadCallback passes non-empty
 * results to showTrailers, which either replaces the adapter contents on page 0 or appends to them
 * on later pages.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultBean;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView.LoadingListener;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter.ItemClickListener;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *<b>功能描述：</b>《集团》直播预告
 */
public class LiveTrailerActivity extends BaseBussActivity implements LoadingListener {

    /**
     * Found in initTitleBar, and every later method uses it without a null check, so initTitleBar
     * must run before initListener and initIntentData.
     */
    private XRecyclerView recyclerView;					//预告列表

    /**
     * Created only by the first non-empty page-0 result, so until then there is no adapter for
     * load-more results to append to.
     */
    private TrailerAdapter adapter;						//预告适配器


    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_mydynamic);
        activity = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        initDataToast();
        recyclerView = (XRecyclerView)findViewById(R.id.pull_view_class_clrcle);
    }

    @Override
    public void initListener() {
        super.initListener();
        recyclerView.setLoadingListener(this);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        centerTitleView.setText("直播预告");
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // showLoading hides the list until the first response calls hideLoading.
        showLoading();
        loadData();
    }

    /**
     * 获取数据
     */
    protected void loadData() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The page index is zero-based: first load, refresh and retry request 0, and load-more
        // then requests 1, 2 and so on. The size of 15 matches the threshold showTrailers uses to
        // decide whether more pages exist.
        map.put("page", extraState);
        map.put("size", "15");
        retrofit.create(LiveApi.class).selectTrailerLive(map).enqueue(new TrailerLoadCallback());
    }

    /**
     * 显示预告信息
     * @param list
     */
    public void showTrailers(List<LiveDefaultBean> list) {
        // Page 0 replaces whatever is shown, and any later page appends to it.
        if(extraState == 0) {
            if (list != null && list.size() > 0) {
                hideLoading();
                if(adapter == null) {
                    // The first result creates the adapter and attaches the click listener. Later
                    // refreshes reuse it and must call refreshComplete to stop the pull-to-refresh
                    // indicator.
                    adapter = new TrailerAdapter(activity, R.layout.sub_live_trailer_info, list);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(itemClickListener);
                } else {
                    adapter.clear();
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }

                // A short page disables further loading. For example, 9 rows on page 0 disable
                // load-more at once, while exactly 15 leave it enabled for another request.
                if (list.size() < 15) {
                    //不足15条，显示没有更多数据了
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            } else {
                showDataToastState(10002);
                return;
            }
        } else {
            if (list != null && list.size() > 0) {
                // A full page of 15 ends the load-more spinner and allows another request, while
                // fewer marks the end of the list. The rows are appended either way.
                if(list.size() >= 15) {
                    recyclerView.loadMoreComplete();
                }else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }

        }
    }

    /**
     * 下拉刷新，重新加载数据
     */
    @Override
    public void onRefresh() {
        extraState = 0;
        loadData();
    }

    /**
     * 上拉加载，继续获取最新的数据
     */
    @Override
    public void onLoadMore() {
        // Advanced before the request so loadData asks for the next page; the failure callback
        // undoes this.
        extraState ++;
        loadData();
    }


    /**
     * 点击重试
     */
    @Override
    public void onRetry() {
        super.onRetry();
        extraState = 0;
        loadData();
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
    public void showDataToastState(int state) {
        super.showDataToastState(state);
        // State 10001 keeps the list visible and shows a retry message, 10002 hides the list, and
        // 10003 keeps the list visible and shows an interface-failure message. Any other state
        // only runs the base behaviour.
        switch (state) {
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
                break;
            case 10002:
                recyclerView.setVisibility(View.GONE);
                break;
            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
            default:
                break;
        }
    }


    /**
     * item的点击事件：跳转到直播详情页面
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Click positions are one ahead of the adapter data, so position 1 selects the first
            // item.
            LiveDefaultBean bean = adapter.getDatas().get(position  - 1);
            // Items whose status is 5 do not open anything; every other item passes its liveid to
            // LiveDetailsActivity.
            if(bean.getStatus() != 5) {
                Intent intent = new Intent(activity, LiveDetailsActivity.class);
                intent.putExtra("liveid", bean.getLiveid());
                startActivity(intent);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }

    };

    /**
     *<b>功能描述：</b> 直播预告适配器
     */
    private class TrailerAdapter extends BaseRecyclerAdapter<LiveDefaultBean> {
        public TrailerAdapter(Context context, int layoutResId, List<LiveDefaultBean> list) {
            super(context, layoutResId, list);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, LiveDefaultBean bean, int position) {
            // The thumbnail is loaded from its URL, with img_live_default passed for both drawable
            // arguments.
            holder.setImageUrl(R.id.sub_live_trailer_info_image, bean.getThumbnail(), true,
                    R.drawable.img_live_default, R.drawable.img_live_default);
            holder.setText(R.id.sub_live_trailer_info_name, bean.getLivename());
            holder.setText(R.id.sub_live_trailer_info_time, bean.getBegintime());
        }
    }


    /**
     *<b>功能描述：</b> 直播预告回调方法
     */
    private class TrailerLoadCallback extends CommonCallBack<LiveDefaultData> {
        @Override
        public void onresponse(Call<LiveDefaultData> call, Response<LiveDefaultData> response) {
            // This runs before the body is checked, so the list becomes visible even when the
            // response carries no data.
            hideLoading();
            if(response != null && response.body() != null) {
                LiveDefaultData data = response.body();
                // Code 10000 with a non-empty list is shown, while 10000 with an empty list
                // changes nothing further. Code 10002 shows the empty state on page 0 or marks
                // end-of-list on later pages, and other codes are ignored.
                switch (data.getRtnCode()) {
                    case 10000:
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            showTrailers(data.getRtnData());
                        }
                        break;
                    case 10002:
                        if(extraState == 0) {
                            showDataToastState(10002);
                        }else{
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<LiveDefaultData> call, Throwable t) {
            // A failed request hides the loading view, ends the pending refresh or load-more,
            // steps the page back and shows the retry message.
            hideLoading();
            if (extraState > 0) {
                extraState--;
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            showDataToastState(10001);
        }

    }
}
