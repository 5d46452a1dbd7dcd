/*
 * Loads the purchasable order plans and their prices for one student, lists them, and places new
 * orders from that list. Initial load and retry both send a price request whose callback either
 * fills the list or shows an error code. The fragment registers itself as the adapter's submit
 * listener, so order maps from the list go to onSubmit. A successful order triggers onRetry, which
 * reloads the plans. The progress HUD is shared with the adapter, and the order callback dismisses
 * it.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.content.Context;
import android.view.View;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.lbt.OrderPlanAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.lbt.OrdPrice;
import com.telvorix.lbt.bean.response.lbt.OrdPriceAndroidData;
import com.telvorix.lbt.bean.response.lbt.OrderAndroidData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.NoScrollListView;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentInfoOrdPlanFragment extends BaseFragment implements OrderPlanAdapter.OnPlanSubmitListener {

    /**
     * Sent as the only key of every price request; it stays 0 when the no-argument constructor is
     * used.
     */
    private int studentId;
    private OrderPlanAdapter adapter;

    private KProgressHUD progressHud;

    private NoScrollListView listView;

    /**
     * The studentId argument is unboxed into an int, so passing null throws a
     * NullPointerException.
     */
    public StudentInfoOrdPlanFragment(Context context, Integer type, Integer studentId) {
        super(context, type);
        this.studentId = studentId;
    }

    public StudentInfoOrdPlanFragment() {
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);
        listView = (NoScrollListView) view.findViewById(R.id.lv_orderplan);
        // Created once and handed to every adapter that showPlans builds; OrderCallBack dismisses
        // it when an order call finishes.
        progressHud = CommonUtils.createProgressHud(context, "请稍候...");
    }

    @Override
    protected void initData() {
        super.initData();
        showLoading();
        requestPlanPrices();
    }

    /**
     * Results arrive asynchronously in PlanPriceCallBack, which ends the loading state that
     * callers start with showLoading.
     */
    public void requestPlanPrices() {
        Map<String, Object> map = new HashMap<>();
        map.put("studentId", studentId);
        apiService.create(LbtServerApi.class).getFindOrdprice(map)
                .enqueue(new PlanPriceCallBack());
    }

    @Override
    public void onSubmit(Map<String, Object> map) {
        // Forwards the adapter's map unchanged as the order request; this method does not show the
        // HUD.
        apiService.create(LbtServerApi.class).getNewOrder(map)
                .enqueue(new OrderCallBack());
    }

    @Override
    public void onRetry() {
        // Also called after a successful order, so the plan list is fetched again and rebuilt.
        super.onRetry();
        showLoading();
        requestPlanPrices();
    }

    public void showPlans(List<OrdPrice> mPlanPrice) {
        // A new adapter is built for each successful load, replacing the previous one and its list
        // contents.
        adapter = new OrderPlanAdapter(context, mPlanPrice,
                R.layout.sub_orderplan_item, studentId, loginTeacher,
                progressHud);

        listView.setAdapter(adapter);
        adapter.setListener(this);
    }

    public void dismissProgress() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    private class OrderCallBack extends CommonCallBack<OrderAndroidData> {
        @Override
        public void onresponse(Call<OrderAndroidData> call,
                               Response<OrderAndroidData> response) {
            // Dismissed before the null check so the HUD also closes when the body is missing;
            // dismissProgress tolerates a null HUD, so the second call below is harmless.
            dismissProgress();
            if (response == null || response.body() == null) {
                return;
            }
            OrderAndroidData mOrd = response.body();
            // Codes not listed here fall through with no toast, leaving only the HUD dismissal.
            switch (mOrd.getRtnCode()) {
                case 10000:// 成功
                    // Reloads the plans so the list reflects the new order, then confirms with a
                    // toast.
                    onRetry();
                    CommonUtils.showShortToast(context, "订购预约成功");
                    break;
                case 10001:// 失败
                    CommonUtils.showShortToast(context, "订购预约失败");
                    break;
                case 10002:// 套餐下的订单正在被操作中
                    CommonUtils.showShortToast(context, "该套餐正在处理中");
                    break;
                case 10003:// 订购接口响应失败
                    CommonUtils.showShortToast(context, "订购接口响应失败");
                    break;
                case 10004:// 未订购过任何sp业务
                    CommonUtils.showShortToast(context, "未订购过任何sp业务");
                    break;
                case 10008:// 用户已订购过该套餐
                    CommonUtils.showShortToast(context, "用户已订购过该套餐");
                    break;
                case 10102:// 没有第二联系人
                    CommonUtils.showShortToast(context, "没有第二联系人");
                    break;
            }
            dismissProgress();
        }

        @Override
        public void onfailure(Call<OrderAndroidData> call,
                              Throwable throwable) {
            dismissProgress();
            Logger.error("订购失败56565： " + throwable.getMessage());
        }
    }

    private class PlanPriceCallBack extends CommonCallBack<OrdPriceAndroidData> {

        @Override
        public void onresponse(Call<OrdPriceAndroidData> call,
                               Response<OrdPriceAndroidData> response) {
            // Loading ends before the body check, so a null body leaves neither a list nor an
            // error shown.
            hideLoading();
            if (response == null || response.body() == null) {
                return;
            }
            OrdPriceAndroidData mOrdPriceResponse = response.body();
            switch (mOrdPriceResponse.getRtnCode()) {
                case 10000:// 成功
                    List<OrdPrice> mPlanPrice = mOrdPriceResponse.getRtnData();
                    // A success code with a null or empty plan list is reported the same way as
                    // code 10002.
                    if (mPlanPrice == null || mPlanPrice.size() == 0) {
                        showError(10002);
                        return;
                    }
                    showPlans(mPlanPrice);
                    break;
                case 10001:// 失败
                    showError(10001);
                    break;
                // Each failure code is passed to showError as is; any other code is ignored.
                case 10002:
                    showError(10002);
                    break;
                case 10003:
                    showError(10003);
                    break;
            }
        }

        @Override
        public void onfailure(Call<OrdPriceAndroidData> call,
                              Throwable throwable) {
            // A network failure logs the message and shows the same error view as result code
            // 10001.
            hideLoading();
            Logger.error("请求业务价格失败： " + throwable.getMessage());
            showError(10001);
        }
    }
}
