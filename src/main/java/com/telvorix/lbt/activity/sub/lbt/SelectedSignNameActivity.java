/*
 * Lets the logged-in teacher pick an SMS signature by loading all signatures for the teacher id
 * through LbtServerApi into signList, which one lazily created adapter shows. Tapping a row
 * returns that SmsSignBean to the caller under "SmsSignBean" with RESULT_OK and closes the screen.
 * Each row also offers delete, confirmed by a dialog, and set-as-default; both go through
 * SignOperationCallback. A delete clears and reloads the list, while a default change is applied
 * to the local beans without reloading. Pull-to-refresh clears signList before reloading because
 * the load callback appends.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.lbt.SmsSignAndroidData;
import com.telvorix.lbt.bean.response.lbt.SmsSignBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedSignNameActivity extends BaseBussActivity implements XRecyclerView.LoadingListener, BaseRecyclerAdapter.ItemClickListener {

    private XRecyclerView recyclerView;
    /**
     * One instance for the whole screen; the adapter holds it, so it is only cleared and refilled,
     * never replaced.
     */
    private List<SmsSignBean> signList;
    private SignNameAdapter signAdapter;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_mydynamic);
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
        activity = this;
        setClassName("ReleasestatusActivity");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        initDataToast();
        recyclerView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        signList = new ArrayList<SmsSignBean>();
        centerTitleView.setText("选择署名");
        rightText.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The loading state hides the list until the first response calls hideLoading.
        showLoading();
        loadSignNames();
    }

    @Override
    public void initListener() {
        super.initListener();
        recyclerView.setLoadingListener(this);
        // Only pull-to-refresh is used; the full list comes in one request, which is why
        // onLoadMore is empty.
        recyclerView.setLoadingMoreEnabled(false);
    }


    public void loadSignNames() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", loginTeacher.getiTeacherId());
        LbtServerApi service = retrofit.create(LbtServerApi.class);
        service.getAllSmsSign(params).enqueue(new SignListCallback());
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying before the request removes the old rows at once and keeps the
        // appended results from duplicating them.
        if (signList != null) {
            signList.clear();
            if (signAdapter != null) {
                signAdapter.notifyDataSetChanged();
            }
        }
        loadSignNames();
    }

    @Override
    public void onLoadMore() {

    }


    @Override
    public void onRetry() {
        // Leaves the loading state and shows the list again after the base retry handling.
        super.onRetry();
        hideLoading();
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // Positions are one ahead of signList, e.g. position 1 returns signList.get(0).
        SmsSignBean bean = signList.get(position - 1);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SmsSignBean", bean);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }


    /**
     * Sends the signature id and teacher id; the bean goes to the callback so the local default
     * flags can be updated on success.
     */
    private void setDefaultSign(SmsSignBean smsSignBean) {
        Map<String, Object> params = new HashMap<>();
        params.put("smssignid", smsSignBean.getSmssignid());
        params.put("userId", loginTeacher.getiTeacherId());
        LbtServerApi scoService = retrofit.create(LbtServerApi.class);
        scoService.getSetUserSign(params).enqueue(new SignOperationCallback(2, smsSignBean));
    }

    /**
     * 删除署名
     */
    private void deleteSign(Integer signId) {
        Map<String, Object> params = new HashMap<>();
        params.put("smssignid", signId);
        LbtServerApi scoService = retrofit.create(LbtServerApi.class);
        // Operation type 1 carries no bean; on success the whole list is reloaded.
        scoService.getDeletUserSign(params).enqueue(new SignOperationCallback(1));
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
        // 10001 and 10003 keep the list visible and show a toast, 10002 hides the list, and other
        // states get only the base handling.
        switch (state) {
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

    public class SignNameAdapter extends BaseRecyclerAdapter<SmsSignBean> {

        public SignNameAdapter(Context context, int layoutId,
                               List<SmsSignBean> listDatas) {
            super(context, layoutId, listDatas);
        }

        @Override
        protected void convert(
                com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder holder,
                final SmsSignBean bean, int position) {

            holder.setText(R.id.sign_name, bean.getSignname());
            // isdefault 0 means not default, so the row offers "set as default" with a plain radio
            // icon; any other value shows it as the default with the green icon.
            holder.setText(R.id.condition_default,
                    bean.getIsdefault() == 0 ? "设为默认" : "默认署名");
            holder.setImageResource(R.id.iv_condition_default,
                    bean.getIsdefault() == 0 ? R.drawable.icon_radio
                            : R.drawable.pitchonpitchon_icon_green);

            // Delete asks for confirmation first; only the dialog's confirm action sends the
            // request.
            holder.setOnClickListener(R.id.deledate_signname, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonUtils.showMoreDialog(activity, null, "是否删除",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    deleteSign(bean.getSmssignid());
                                }
                            }, true, false, false, null, null);
                }
            });
            holder.setOnClickListener(R.id.ll_select_sefault, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setDefaultSign(bean);
                }
            });
        }
    }

    private class SignListCallback extends CommonCallBack<SmsSignAndroidData> {
        @Override
        public void onresponse(Call<SmsSignAndroidData> call, Response<SmsSignAndroidData> response) {
            // Every reply ends the refresh state and shows the list before its code is checked.
            recyclerView.refreshComplete();
            hideLoading();
            SmsSignAndroidData data = response.body();
            switch (data.getRtnCode()) {
                case 10000:
                    recyclerView.refreshComplete();
                    // Results are appended, which is why every reload path clears signList first.
                    signList.addAll(data.getRtnData());
                    refreshAdapter();
                    break;
                case 10001:
                    showDataToastState(10001);
                    break;
                case 10002:
                    showDataToastState(10002);
                    break;
                // Server code 10003 is shown with the same empty state as 10002, not with the
                // 10003 toast.
                case 10003:
                    showDataToastState(10002);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onfailure(Call<SmsSignAndroidData> call, Throwable e) {
            recyclerView.refreshComplete();
            hideLoading();
            // A transport failure also uses empty state 10002, which hides the list.
            showDataToastState(10002);
            Logger.error("数据加载失败");
        }
    }

    /**
     * The first successful load builds the adapter over signList and registers the click listener;
     * later loads only notify, since the adapter holds the same list.
     */
    private void refreshAdapter() {
        if (signAdapter == null) {
            signAdapter = new SignNameAdapter(SelectedSignNameActivity.this,
                    R.layout.singname_choose_item,
                    signList);
            recyclerView.setAdapter(signAdapter);
            signAdapter.setOnItemClickListener(this);
        } else {
            signAdapter.notifyDataSetChanged();
        }
    }


    /**
     * operationType 1 is delete and 2 is set default; sign is only passed in, and only read, for
     * type 2.
     */
    private class SignOperationCallback extends CommonCallBack<AppData> {
        private int operationType;
        private SmsSignBean sign;

        public SignOperationCallback(int operationType) {
            this.operationType = operationType;
        }

        public SignOperationCallback(int operationType, SmsSignBean sign) {
            this.operationType = operationType;
            this.sign = sign;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            switch (response.body().getRtnCode()) {
                case 10000:
                    switch (operationType) {
                        case 1:
                            CommonUtils.showShortToast(activity, "操作成功");
                            if (signList != null) {
                                signList.clear();
                                if (signAdapter != null) {
                                    signAdapter.notifyDataSetChanged();
                                }
                            }
                            loadSignNames();
                            break;
                        case 2:
                            // A new default clears every flag and then marks this sign, so only it
                            // stays default, e.g. with A default and B picked, A becomes 0 and B
                            // becomes 1. If the sign was already default, nothing changes but the
                            // list still redraws.
                            if (sign.getIsdefault() == 0) {
                                for (SmsSignBean bean : signList) {
                                    bean.setIsdefault(0);
                                }
                                sign.setIsdefault(1);
                            }
                            if (signAdapter != null) {
                                signAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                    break;
                default:
                    // Any non-success code, for either operation, gets the same failure toast.
                    CommonUtils.showShortToast(activity, "操作失败");
                    break;
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable e) {
            CommonUtils.showShortToast(activity, "操作失败");
        }
    }

}
