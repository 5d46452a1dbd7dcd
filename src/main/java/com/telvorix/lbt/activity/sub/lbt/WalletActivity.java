/*
 * Shows the logged-in teacher's available balance and opens the recharge, consumption, points,
 * profit and balance-detail screens. initTitleBar binds the views that initIntentData and
 * initListener then use, so it has to run before them. loadBalance requests the balance through
 * Retrofit, and BalanceCallBack writes the result both into the title label and onto loginTeacher.
 * A PAY_WALLER_REFRESH event on RxBus triggers another loadBalance; that subscription is kept in a
 * field and unregistered in onDestroy.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.response.lbt.WallerBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.RxBus;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import com.umeng.analytics.MobclickAgent;

public class WalletActivity extends BaseBussActivity {

    /**
     * Label whose HTML text shows the balance; it starts at 0 and is replaced by each successful
     * response.
     */
    private TextView surplusTitle;
    /**
     * Tapping this view opens WallerSurplusActivity; the four layouts below each open their own
     * screen through the shared clickListener.
     */
    private TextView surplusIcon;
    private RelativeLayout rechargeLayout;
    private RelativeLayout consumptionLayout;
    private RelativeLayout profitLayout;
    private RelativeLayout integralLayout;

    @Override
    public void initLayout() {
        super.initLayout();
        // The content view must be set here, before initTitleBar looks the views up, or every
        // findViewById there returns null.
        setContentView(R.layout.sub_mywaller_info);
        activity = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // These lookups fill the fields that initIntentData sets text on and initListener attaches
        // clicks to.
        surplusTitle = (TextView) findViewById(R.id.my_waller_surplus_title);
        surplusIcon = (TextView) findViewById(R.id.my_waller_surplus_icon);
        rechargeLayout = (RelativeLayout) findViewById(R.id.my_waller_recharge_layout);
        consumptionLayout = (RelativeLayout) findViewById(R.id.my_waller_consumption_layout);
        integralLayout = (RelativeLayout) findViewById(R.id.my_waller_jifen_layout);
        profitLayout = (RelativeLayout) findViewById(R.id.my_waller_profit_layout);
    }


    @Override
    public void initIntentData() {
        super.initIntentData();
        centerTitleView.setText("我的钱包");
        // Shows a zero balance until the first BalanceCallBack response replaces this text.
        surplusTitle.setText(Html.fromHtml("可用余额:" + "<font color='#00CC99'>" + "  0  " + "</font'>" + "贝豆"));
        RxBus.getInstance().post("PAY_BEI_DOU_SUCCESS1", "");
        // Keeping the Observable in a field lets onDestroy pass the same instance to unregister.
        refreshSubscription = RxBus.getInstance().observe("PAY_WALLER_REFRESH", String.class);
        // Any event on this topic starts a fresh balance request; the payload is cast to String
        // and otherwise ignored.
        refreshSubscription.subscribe(new Consumer() {

            @Override
            public void accept(Object o) {
                onRefresh((String) o);
            }
            public void onRefresh(String status) {
                loadBalance();
            }
        });
        // Initial fetch; later ones come only from refresh events.
        loadBalance();
        CommonUtils.sendModuleLog(MoudleID.ModuleLogMyWallet.getIndex(), loginTeacher);
    }

    @Override
    public void initListener() {
        super.initListener();
        consumptionLayout.setOnClickListener(clickListener);
        rechargeLayout.setOnClickListener(clickListener);
        profitLayout.setOnClickListener(clickListener);
        integralLayout.setOnClickListener(clickListener);
        surplusIcon.setOnClickListener(clickListener);
    }

    private Observable<String> refreshSubscription;

    /**
     * 获取贝豆余额
     */
    private void loadBalance() {
        Map<String, Object> params = new HashMap<>();
        // The teacher id is sent as a string by concatenating an empty string.
        params.put("userId", loginTeacher.getiTeacherId() + "");
        // enqueue returns at once and the balance arrives later in BalanceCallBack, so the label
        // keeps its old text until then.
        retrofit.create(LbtApiService.class).getRemainBeanByUserId(params).enqueue(new BalanceCallBack());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a later refresh post would still reach this destroyed activity's consumer
        // and issue a request.
        RxBus.getInstance().unregister("PAY_WALLER_REFRESH", refreshSubscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same module name, so page
        // start and end are logged under one name.
        MobclickAgent.onPageStart(MoudleID.ModuleLogMyWallet.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MoudleID.ModuleLogMyWallet.getName());
        MobclickAgent.onPause(this);
    }

    private class BalanceCallBack extends CommonCallBack<WallerBean> {

        @Override
        public void onresponse(Call<WallerBean> call, Response<WallerBean> response) {
            // A missing response or body is ignored and the label keeps its current value.
            if (response == null || response.body() == null) return;
            WallerBean baseBean = response.body();
            // Only return code 10000 updates the display; any other code falls to default and
            // changes nothing.
            switch (baseBean.getRtnCode()) {
                case 10000:
                    {
                        // A null or empty list leaves the balance untouched. Only the first
                        // element is read, e.g. a list of two records shows the first record's
                        // remaining balance.
                        if (baseBean.getRtnData() == null || baseBean.getRtnData().isEmpty() || baseBean.getRtnData().size() <= 0) return;
                        String surplusStr = "可用余额:" + "<font color='#00CC99'>" + "  " + baseBean.getRtnData().get(0).getRemainbean() + "  " + "</font'>" + "贝豆";
                        surplusTitle.setText(Html.fromHtml(surplusStr));
                        // The fetched balance is also stored on loginTeacher so the shared login
                        // object holds the latest value.
                        loginTeacher.setBean(baseBean.getRtnData().get(0).getRemainbean());
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Failures are ignored, so the label keeps the last balance shown, or 0 if none arrived.
         */
        @Override
        public void onfailure(Call<WallerBean> call, Throwable throwable) {

        }
    }

    /**
     * One listener serves all five views and picks the target screen by view id; each branch
     * starts the activity and then plays enterTransition.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_waller_recharge_layout: {
                    Intent i = new Intent(activity, WallerRechargeActivity.class);
                    startActivity(i);
                    enterTransition();
                }
                break;
                case R.id.my_waller_consumption_layout: {
                    Intent i = new Intent(activity, WallerConsumptionActivity.class);
                    startActivity(i);
                    enterTransition();
                }
                break;
                case R.id.my_waller_jifen_layout: {
                    Intent i = new Intent(activity, WallerIntegralActivity.class);
                    startActivity(i);
                    enterTransition();
                }
                break;
                case R.id.my_waller_profit_layout: {
                    Intent i = new Intent(activity, WallerProfitActivity.class);
                    startActivity(i);
                    enterTransition();
                }
                break;
                case R.id.my_waller_surplus_icon: {
                    Intent i = new Intent(activity, WallerSurplusActivity.class);
                    startActivity(i);
                    enterTransition();
                }
                break;

                default:
                    break;
            }
        }
    };
}
