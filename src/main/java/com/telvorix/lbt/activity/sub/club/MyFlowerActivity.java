/*
 * Shows the signed-in user's red flower balance and a paged history of red flower changes. The
 * balance shown in the header comes from a stored preference, while the history is fetched from
 * LbtApiService 15 rows at a time. Pull-to-refresh and retry reset pageNo to 0, load-more advances
 * it, and every request is answered by RedFlowerCallBack. The callback routes rows to
 * showRedFlowers and error codes to onRequestFailed or showDataToastState. pageNo is shared by all
 * of these, so each one reads it to decide between replacing the list and appending to it.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.response.club.MyRedFlowerAndroidData;
import com.telvorix.lbt.bean.response.club.MyRedFlowerContentBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.PrefsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.umeng.analytics.MobclickAgent;
import retrofit2.Call;

/**
 *
 * 我的小红花
 */

public class MyFlowerActivity extends BaseBussActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    private TextView numberText;
    /**
     * Inflated once in initTitleBar and attached above the rows by addHeaderView in
     * initIntentData.
     */
    private View headerView;
    private CircleImageView headImage;

    /**
     * Zero-based page sent with each request, where 0 means a first load or refresh. onLoadMore
     * raises it before requesting, and onRequestFailed lowers it again so the next load-more asks
     * for the same page.
     */
    private int pageNo = 0;

    /**
     * Created on the first non-empty page-0 result; later page-0 results replace its rows in
     * place.
     */
    private RedFlowerAdapter adapter = null;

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
        // Inflated with no parent because the recycler view attaches it as a header later.
        headerView = LayoutInflater.from(activity).inflate(R.layout.lbt_my_redflower, null);
        numberText = (TextView)headerView.findViewById(R.id.tv_current_redflowernum);
        headImage = (CircleImageView) headerView.findViewById(R.id.fm_main_mine_head);
        headImage.setBorderWidth(0);
    }

    /**
     * Uses numberText, headerView and recyclerView, which are only assigned in initTitleBar, so it
     * must run after that method.
     */
    @Override
    public void initIntentData() {
        super.initIntentData();
        // The count comes from preferences, not from the response, so it does not change when the
        // list is refreshed.
        int redFlower = PrefsUtils.getIntPref(activity, "redflower");
        numberText.setText("当前小红花数：" + " " + redFlower + "朵");

        centerTitleView.setText("我的小红花");

        titleView.setText("返回");
        rightText.setText("规则");

        LinearLayoutManager linManager = new LinearLayoutManager(activity);
        linManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linManager);

        recyclerView.addHeaderView(headerView);

        // Hides the list until the first response arrives; both callback paths call hideLoading.
        showLoading();
        requestRedFlowers();
        CommonUtils.sendModuleLog(MoudleID.ModuleLogMyFlowe.getIndex(),loginTeacher);
    }

    @Override
    public void initListener() {

        recyclerView.setLoadingListener(this);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "规则" text opens CopyOfMyFlowerActivity using the base class's enter
                // transition.
                Intent intent = new Intent(activity, CopyOfMyFlowerActivity.class);
                startActivity(intent);
                ((BaseBussActivity)activity).enterTransition();
            }
        });

    }


    // 获取我的小红花
    private void requestRedFlowers(){
        // For example, the third page sends pageNo "2" and pageSize "15". The 15 must match the
        // thresholds in showRedFlowers, which treat a shorter page as the last one.
        Map<String, String> params = new HashMap<>();
        params.put("usersid", loginTeacher.getiTeacherId()+"");
        params.put("pageNo", pageNo + "");
        params.put("pageSize", "15");

        LbtApiService service = retrofit.create(LbtApiService.class);
        Call<MyRedFlowerAndroidData> call = service.queryFlowerPersonalByUsersId(params);
        // Runs asynchronously; the result reaches RedFlowerCallBack, which reads pageNo when it
        // runs rather than when the request was made.
        call.enqueue(new RedFlowerCallBack());
    }

    /**
     * Page 0 replaces the list, and any later page appends to it. A page with fewer than 15 rows
     * turns off load-more.
     */
    public void showRedFlowers(List<MyRedFlowerContentBean> dataLists){
        if(pageNo == 0){
            if(dataLists != null && dataLists.size() > 0){
                hideLoading();

                // On the first load the adapter is built around the received list; a later refresh
                // clears and refills the same adapter instead.
                if(adapter == null){
                    adapter = new RedFlowerAdapter(activity, R.layout.item_my_redflower, dataLists);
                    recyclerView.setAdapter(adapter);
                }
                else{
                    adapter.clear();
                    adapter.addAll(dataLists);
                    adapter.notifyDataSetChanged();

                    recyclerView.refreshComplete();
                }

                // A short first page, such as 9 rows, means there is nothing more to load.
                if(dataLists.size() < 15){
                    recyclerView.setNoMore(true);//禁止上拉加载
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            }
            else{
                showDataToastState(10002);
            }
        }
        else{
            if(dataLists != null && dataLists.size() > 0){
                // A full page of 15 leaves load-more enabled, because another page may follow.
                if(dataLists.size() >= 15){
                    recyclerView.loadMoreComplete();
                }
                else{//数据加载完毕
                    recyclerView.setNoMore(true);//禁止上拉加载
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                adapter.addAll(dataLists);
                adapter.notifyDataSetChanged();
            }
            else{
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 0 makes showRedFlowers replace the current rows instead of appending.
        pageNo = 0;
        requestRedFlowers();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so it carries the next page; onRequestFailed undoes this on
        // failure.
        pageNo++;
        requestRedFlowers();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        pageNo = 0;
        requestRedFlowers();
    }

    private void onRequestFailed(int dataToastState) {
        // A failed later page steps back, so failing while loading page 3 leaves pageNo at 2 and
        // the next load-more asks for page 3 again. The rows already shown are kept.
        if(pageNo > 0){
            pageNo--;
            recyclerView.loadMoreComplete();
            CommonUtils.showShortToast(activity, "数据获取失败");
        }
        else{
            // A failed first page or refresh ends the refresh indicator and shows the given error
            // state.
            recyclerView.refreshComplete();
            showDataToastState(dataToastState);
        }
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
    public void showDataToastState(int dataToastState) {
        super.showDataToastState(dataToastState);

        // 10001 is a failed call and 10003 an unexpected return code; both keep the list visible.
        // 10002 is an empty first page and hides the list.
        switch (dataToastState){
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "数据获取失败，点击重试");
                break;
            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
            case 10002:
                recyclerView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page interval covers only the time
        // this screen is in front.
        MobclickAgent.onPageStart(MoudleID.ModuleLogMyFlowe.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MoudleID.ModuleLogMyFlowe.getName());
        MobclickAgent.onPause(this);
    }

    private class RedFlowerCallBack extends  CommonCallBack<MyRedFlowerAndroidData> {
        @Override
        public void onresponse(Call<MyRedFlowerAndroidData> call, Response<MyRedFlowerAndroidData> response) {
            // Called before the code is checked so the list is visible in every branch, including
            // a null response or body.
            hideLoading();
            if(response != null && response.body() != null){
                MyRedFlowerAndroidData data = response.body();
                switch (data.getRtnCode()){
                    case 10000:
                        // An empty or null list under code 10000 stops further loading on later
                        // pages and is otherwise ignored, so showRedFlowers never receives an
                        // empty list from here and its empty branches are reached only from
                        // other callers.
                        if(data.getRtnData() != null && !data.getRtnData().isEmpty()){
                            showRedFlowers(data.getRtnData());
                        }
                        else if(pageNo > 0){
                            recyclerView.setNoMore(true);//禁止上拉加载
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        }
                        break;
                    // 10002 means no data. On page 0 it shows the empty state; on later pages it
                    // only stops further loading.
                    case 10002:
                        if(pageNo == 0){
                            showDataToastState(10002);
                        }
                        else{
                            recyclerView.setNoMore(true);//禁止上拉加载
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        }
                        break;
                    // Any other return code is reported as a failed response.
                    default:
                        onRequestFailed(10003);
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<MyRedFlowerAndroidData> call, Throwable t) {
            // A transport failure is reported as state 10001 and goes through the same page
            // rollback as a bad return code.
            hideLoading();
            onRequestFailed(10001);
        }
    }


    public class RedFlowerAdapter extends BaseRecyclerAdapter<MyRedFlowerContentBean> {

        public RedFlowerAdapter(Context context, int layoutResId, List<MyRedFlowerContentBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, MyRedFlowerContentBean item, int position) {

            // A null time or task name shows as empty text.
            holder.setText(R.id.tv_redflower_time, item.getAddtime() == null ? "" : item.getAddtime());

            // Gains get a plus sign and other values print as they are: 3 shows "+3", -2 shows
            // "-2" and 0 shows "0".
            if(item.getFlowernum() > 0){
                holder.setText(R.id.tv_redflower_changnum, "+" + item.getFlowernum());
            }
            else{
                holder.setText(R.id.tv_redflower_changnum, item.getFlowernum() + "");
            }

            holder.setText(R.id.tv_redflower_operate, item.getTaskname() == null ? "" : item.getTaskname());

            // Rows alternate between the main color and white by the position the adapter passes
            // in.
            if(position % 2 == 0){
                holder.setBackgroundRes(R.id.ll_rootview, R.color.main_color);
            }
            else{
                holder.setBackgroundRes(R.id.ll_rootview, R.color.white);
            }

        }
    }


}
