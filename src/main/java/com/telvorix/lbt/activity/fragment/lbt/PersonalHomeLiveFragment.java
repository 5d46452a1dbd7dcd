/*
 * Shows one user's live entries in a pull-to-refresh, load-more list and fetches them 15 at a time
 * through the API service. The page field is shared by refresh, load-more, retry and the list
 * callback, and showLiveList uses it to choose between replacing and appending rows. Load-more
 * raises page before the request, and restoreLoadMorePage lowers it again if the request fails.
 * When the shown user is the logged-in teacher, the adapter is built in a different mode and its
 * delete callback opens a confirmation dialog before the deleteMyLive request.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.lbt.LiveAdapter;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultBean;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.DividerItemDecoration;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalHomeLiveFragment extends BaseFragment implements LiveAdapter.OnTrailerDeleteListener, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private LiveAdapter adapter;
    /**
     * Zero-based page index sent to the server, where 0 means the first page.
     */
    private int page = 0;
    /**
     * Keeps the confirmation dialog from the latest onTrailerDelete so that DeleteLiveCallBack can
     * dismiss it when a delete succeeds.
     */
    private Dialog dialog = null;
    //用户ID
    private int userId;

    public PersonalHomeLiveFragment() {
    }

    /**
     * The page argument goes only to the base constructor and does not set the page field. userId
     * picks whose list is loaded and is compared with the logged-in teacher's id.
     */
    public PersonalHomeLiveFragment(Context context, Integer page, int userId) {
        super(context, page);
        this.context = context;
        this.userId = userId;
    }

    //直播的item点击事件监听
    private BaseRecyclerAdapter.ItemClickListener itemClickListener = new BaseRecyclerAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            // The list position is one ahead of the adapter data, so a click at position 1 reads
            // element 0.
            LiveDefaultBean bean = adapter.getData().get(position - 1);
            if (bean.getStatus() != 5) {
                Intent intent = new Intent(context, LiveDetailsActivity.class);
                intent.putExtra("liveid", bean.getLiveid());
                startActivity(intent);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            return false;
        }
    };

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);
        // initData and initListeners both dereference recyclerView, so it must be assigned here
        // before they run.
        recyclerView = (XRecyclerView) view.findViewById(R.id.sub_fragement_recycler);
    }

    @Override
    protected void initData() {
        super.initData();
        setContent(null, "\u6682\u65f6\u8fd8\u6ca1\u6709\u5185\u5bb9\u54e6", 0, true);
        LinearLayoutManager mLlm = new LinearLayoutManager(context);
        mLlm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLlm);
        // Adds a divider between rows that is 1dp high, converted to pixels for this screen.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, CommonUtils.dpToPx(context, 1.0F)));
        // Hides the list until the first response arrives, and the callback's hideLoading shows it
        // again.
        showLoading();
        requestLiveList();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        recyclerView.setLoadingListener(this);
    }

    /**
     * 该用户的直播列表
     */
    private void requestLiveList() {
        Map<String, Object> params = new HashMap<>();
        // userId goes as a string, while myId sends the viewer's own id.
        params.put("userId", userId + "");
        params.put("myId", loginTeacher.getiTeacherId());
        params.put("page", page);
        // This page size of 15 matches the threshold in showLiveList that decides whether more
        // pages remain.
        params.put("limit", "15");
        apiService.create(LbtApiService.class).queryTaLiveMessage(params).enqueue(new LiveListCallBack());
    }

    private class LiveListCallBack extends CommonCallBack<LiveDefaultData> {

        @Override
        public void onresponse(Call<LiveDefaultData> call, Response<LiveDefaultData> response) {
            // Runs before any branch, so the list becomes visible again whatever the result.
            hideLoading();
            if (response != null && response.body() != null) {
                LiveDefaultData data = response.body();
                switch (data.getRtnCode()) {
                    case 10000:
                        // Rows are shown only when the list is non-null and non-empty.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            showLiveList(data.getRtnData());
                        }
                        break;
                    case 10002:
                        // On the first page this shows the empty or error state. On later pages it
                        // only stops further load-more calls and keeps page as it is.
                        if (page == 0)
                            showError(10002);
                        else {
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(context, "\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
                        }
                        break;
                    default:
                        // Any other code first undoes the load-more page increment, then shows the
                        // failure state.
                        restoreLoadMorePage();
                        showError(10001);
                        break;
                }
            } else {
                restoreLoadMorePage();
                showError(10001);
            }
        }

        @Override
        public void onfailure(Call<LiveDefaultData> call, Throwable t) {
            hideLoading();
            restoreLoadMorePage();
            showError(10001);
        }
    }

    private void restoreLoadMorePage() {
        // Applies only after a load-more. If page 2 fails, page goes back to 1 so the next
        // load-more asks for page 2 again, and the load-more spinner is ended.
        if (page > 0) {
            page--;
            recyclerView.loadMoreComplete();
        }
    }

    public void showLiveList(List<LiveDefaultBean> rtnData) {
        // On the user's own page, entries whose isCheck is not 1 have their begin time replaced by
        // their remark. The beans are changed in place before the adapter sees them.
        if (rtnData != null && userId == loginTeacher.getiTeacherId()) {
            // 自己的主页：未审核通过的直播用备注替换开始时间
            for (LiveDefaultBean bean : rtnData) {
                if (bean.getIsCheck() != 1)
                    bean.setBegintime(bean.getRemark());
            }
        }
        if (page == 0) {
            if (rtnData != null && rtnData.size() > 0) {
                hideLoading();
                // The adapter and its listeners are created once, on the first non-empty first
                // page. Type 5 is used for the user's own list and 0 otherwise.
                if (adapter == null) {
                    int type = 0;
                    if (userId == loginTeacher.getiTeacherId()) {
                        type = 5;
                    }
                    adapter = new LiveAdapter(context, rtnData, type);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnTrailerDeleteListener(this);
                    adapter.setOnItemClickListener(itemClickListener);
                } else {
                    adapter.clear();
                    adapter.addData(rtnData);
                    adapter.notifyDataSetChanged();
                    // Only this replace branch ends the pull-to-refresh animation.
                    recyclerView.refreshComplete();
                }
                // A short first page means nothing follows. For example, 12 rows turn off
                // load-more at once.
                if (rtnData.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
                }
            } else {
                showError(10002);
            }
        } else {
            if (rtnData != null && rtnData.size() > 0) {
                // A full page of 15 allows another load-more, and anything shorter marks the end.
                // The rows are appended in either case.
                if (rtnData.size() >= 15)
                    recyclerView.loadMoreComplete();
                else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
                }
                adapter.addData(rtnData);
                adapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(context, "\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
            }
        }

    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes showLiveList replace the rows instead of appending them.
        page = 0;
        requestLiveList();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request. restoreLoadMorePage lowers it again if the request fails.
        page++;
        requestLiveList();
    }


    @Override
    public void onRetry() {
        super.onRetry();
        // Retry always restarts from the first page.
        page = 0;
        requestLiveList();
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
    public void showError(int errorType) {
        super.showError(errorType);
        // Code 10002 hides the list. Codes 10001 and 10003 keep it visible and show a toast.
        switch (errorType) {
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5");
                break;
            case 10002:
                recyclerView.setVisibility(View.GONE);
                break;
            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "\u63a5\u53e3\u54cd\u5e94\u5931\u8d25");
                break;
        }
    }

    /**
     * 删除直播的回调
     */
    @Override
    public void onTrailerDelete(final LiveDefaultBean bean) {
        // Confirming shows loading and sends the delete request. The dialog is kept in the field
        // so the success path can dismiss it.
        dialog = CommonUtils.showMoreDialog(context, null, "\u786e\u5b9a\u5220\u9664\u6b64\u6761\u5185\u5bb9\u4e48?", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                deleteLive(bean);
            }

        }, true, false, false, null, null);
        // A tap outside the dialog does not cancel it, so it closes only through its buttons or a
        // successful delete.
        dialog.setCanceledOnTouchOutside(false);
    }

    /*********************************************
     * 删除我的直播
     *********************************************/
    protected void deleteLive(LiveDefaultBean bean) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", bean.getLiveid());
        params.put("userId", loginTeacher.getiTeacherId());
        params.put("version", 4.1F);
        apiService.create(LiveApi.class).deleteMyLive(params).enqueue(new DeleteLiveCallBack(bean));
    }

    private class DeleteLiveCallBack extends CommonCallBack<AppData> {
        /**
         * The bean to remove from the adapter's list when the server confirms the delete.
         */
        private LiveDefaultBean liveBean;

        public DeleteLiveCallBack(LiveDefaultBean bean) {
            this.liveBean = bean;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                hideLoading();
                switch (response.body().getRtnCode()) {
                    case 10000:
                        dialog.dismiss();
                        // Removal is by object from the adapter's backing list, then the whole
                        // list is redrawn.
                        adapter.getData().remove(liveBean);
                        adapter.notifyDataSetChanged();
                        CommonUtils.showShortToast(context, "\u5220\u9664\u6210\u529f");
                        break;
                    default:
                        CommonUtils.showShortToast(context, "\u5220\u9664\u5931\u8d25");
                        break;
                }
            } else {
                hideLoading();
                CommonUtils.showShortToast(context, "\u5220\u9664\u5931\u8d25");
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            hideLoading();
            CommonUtils.showShortToast(context, "\u5220\u9664\u5931\u8d25");
        }
    }
}
