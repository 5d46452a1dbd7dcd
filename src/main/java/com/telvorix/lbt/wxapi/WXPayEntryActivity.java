package com.telvorix.lbt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.network.RetrofitHelper;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.RxBus;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付结果回调：微信按包名找到本页面并交回支付结果。
 * Paid is handled as MyBusinessPayActivity handles a paid Alipay answer; a cancel deletes the order
 * whose id MyBusinessPayActivity saved on the application before paying.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MainApplication.wxAppID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            CommonUtils.showShortToast(this, "支付成功");
            if (Constants.PAY_SUCCESS_TYPE_VALUE == 0) {
                RxBus.getInstance().post("PAY_WALLER_REFRESH", "1");
                RxBus.getInstance().post("PAY_BEI_DOU_SUCCESS1", "1");
            } else if (TaskService.findActivity("HomeInteractionActivity") != null) {
                TaskService.findActivity("HomeInteractionActivity").finish();
            }
            // As after a paid Alipay answer, the pay screen closes.
            if (TaskService.findActivity("MyBusinessPayActivity") != null) {
                TaskService.findActivity("MyBusinessPayActivity").finish();
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            CommonUtils.showShortToast(this, "支付取消");
            cancelOrder();
        } else {
            CommonUtils.showShortToast(this, "支付失败");
        }
        finish();
    }

    /**
     * 支付取消，删除订单
     */
    private void cancelOrder() {
        MainApplication app = (MainApplication) getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("orderId", app.getOrderId());
        params.put("payType", app.getBusinessType() + "");
        RetrofitHelper.getRetrofit().create(LbtApiService.class).deleteOrder(params).enqueue(new CommonCallBack<AppData>() {
            @Override
            public void onresponse(Call<AppData> call, Response<AppData> response) {
                Log.i("info", "删除订单: " + (response.body() != null ? response.body().getRtnCode() : response.code()));
            }

            @Override
            public void onfailure(Call<AppData> call, Throwable t) {
                Log.i("info", "删除订单失败。");
            }
        });
    }
}
