/*
 * Collects payment for a "beidou" purchase. The intent supplies the amount, the displayed name and
 * the item id. The three row layouts select one of three payment channels, one at a time, with
 * WeChat preselected. The pay button clears the app-wide order id and posts the order to payBean.
 * PayResultCallBack takes the first returned entry, records its order id on MainApplication and
 * starts the matching channel. Alipay runs on a worker thread and reports back through payHandler,
 * which on success notifies listeners over RxBus or closes HomeInteractionActivity, and on cancel
 * asks the server to delete the recorded order.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.alipay.sdk.app.PayTask;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.PayResult;
import com.telvorix.lbt.bean.response.lbt.CheckBusinessDetailData;
import com.telvorix.lbt.bean.response.lbt.PayResultData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBusinessPayActivity extends BaseBussActivity {
    private Button payButton;
    private CheckBox wxCheck;
    private CheckBox ybCheck;
    private CheckBox zfbCheck;
    private RelativeLayout wxLayout;
    private RelativeLayout ybLayout;
    private RelativeLayout zfbLayout;
    /**
     * Starts as null, but initIntentData sets it to WX and every later assignment is non-null.
     */
    private PayType payType = null; //付款方式
    private TextView businessNameView;
    private TextView payNumView;
    /**
     * Read from the "price" extra and defaults to 0.0. Its Double text form is both shown and
     * sent, so 12.5 appears as "￥12.5元" and 10 appears as "￥10.0元".
     */
    private Double price;//支付金额
    private CheckBusinessDetailData.BusinessDetailContent businessDetail;
    /**
     * Only "beidou" leads to submitPayment; for any other value the pay button just clears the
     * order id.
     */
    private String caseType;//业务类型
    /**
     * Sent as "beannum". It is read from the intent only when caseType is "beidou"; otherwise it
     * stays 0.
     */
    private int beidouId;
    private KProgressHUD progressHud;
    /**
     * The application object that holds the order id and business type later read by cancelOrder.
     */
    private MainApplication app2;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_my_work_sum_pay);
        activity = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        payButton = (Button) findViewById(R.id.tv_sub_my_work_open_pay_btn);
        businessNameView = (TextView) findViewById(R.id.tv_business);
        payNumView = (TextView) findViewById(R.id.tv_pay_num);
        wxCheck = (CheckBox) findViewById(R.id.wx_check);
        ybCheck = (CheckBox) findViewById(R.id.yb_check);
        zfbCheck = (CheckBox) findViewById(R.id.zfb_check);
        wxLayout = (RelativeLayout) findViewById(R.id.wx_rel);
        ybLayout = (RelativeLayout) findViewById(R.id.yb_rel);
        zfbLayout = (RelativeLayout) findViewById(R.id.zfb_rel);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        app2 = (MainApplication) getApplication();
        centerTitleView.setText("确认支付");
        progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
        // WeChat is preselected, so a channel is set even if the user never taps a row.
        wxCheck.setChecked(true);
        payType = PayType.WX;
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                businessDetail = (CheckBusinessDetailData.BusinessDetailContent) getIntent()
                        .getExtras().getSerializable("payBusiness");
            }
            price = getIntent().getDoubleExtra("price", 0.0);
            caseType = getIntent().getStringExtra("caseType");
            if ("beidou".equals(caseType)) {
                businessNameView.setText(getIntent().getStringExtra("moduleName"));
                beidouId = getIntent().getIntExtra("beidou",0);
            }
            payNumView.setText("￥" + price + "元");
            payButton.setText("确认支付￥" + price + "元");
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        payButton.setOnClickListener(clickListener);
        wxLayout.setOnClickListener(clickListener);
        ybLayout.setOnClickListener(clickListener);
        zfbLayout.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Each row sets payType and checks only its own box, so exactly one of the three
                // boxes is checked at a time.
                case R.id.wx_rel:
                    //微信付款设置
                    payType = PayType.WX;
                    wxCheck.setChecked(true);
                    ybCheck.setChecked(false);
                    zfbCheck.setChecked(false);
                    break;
                case R.id.yb_rel:
                    //易宝付款设置
                    payType = PayType.YB;
                    wxCheck.setChecked(false);
                    ybCheck.setChecked(true);
                    zfbCheck.setChecked(false);
                    break;
                case R.id.zfb_rel:
                    //支付宝付款设置
                    payType = PayType.ZFB;
                    wxCheck.setChecked(false);
                    ybCheck.setChecked(false);
                    zfbCheck.setChecked(true);
                    break;
                case R.id.tv_sub_my_work_open_pay_btn:
                    if (payType == null) {
                        CommonUtils.showShortToast(MyBusinessPayActivity.this, "请先选择付款方式");
                    } else {
                        app2.setOrderId("");//支付时候，先将订单id清空，只有当生成新订单后才设置新的订单id,用来方便取消订单
                        if ("beidou".equals(caseType)) {
                            //直接调用付款接口，然后根据返回值进行选择付款方式调用付款
                            app2.setBusinessType(4);
                            submitPayment();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 提交付款方式及金额
     */
    private void submitPayment() {
        progressHud.show();
        HashMap<String, Object> params = new HashMap<>();
        // The map mixes value types: beannum and userType go in as Integers and the rest as
        // strings. payStyle is the enum code, so ZFB sends "4".
        params.put("userId", loginTeacher.getiTeacherId() + "");
        params.put("beannum",beidouId);
        params.put("price", price + "");
        params.put("terminalId", MiscUtils.getImei(activity));
        // userUA is always sent as an empty string.
        params.put("userUA", "");
        params.put("payStyle", payType.getCode()+"");
        params.put("userType",1);//1：教师
        retrofit.create(LbtApiService.class).payBean(params).enqueue(new PayResultCallBack());
    }

    /**
     * 付款成功还原回调方式
     */
    public void resetPaySuccessType() {
        // Called before a channel starts, so that for "beidou" the Alipay handler's switch sees 0
        // and posts the refresh events. For any other caseType, the static field keeps whatever
        // value it already had.
        if (!StringUtils.isBlank(caseType)) {
            //如果为beidou，则回调类型为0，其他则无操作。
            if ("beidou".equals(caseType)) {
                Constants.PAY_SUCCESS_TYPE_VALUE = 0;
            }
        }
    }

    /**
     * 微信支付逻辑
     */
    public void payWithWx(PayResultData.PayReusltBean resultBean) {
        // Registers the app id supplied by the server and stores it in the static
        // MainApplication.wxAppID, where other code can read it.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(resultBean.getAppid());
        //把appid保存到全局
        MainApplication.wxAppID = resultBean.getAppid();
        PayReq req = new PayReq();
        req.appId = resultBean.getAppid();
        req.partnerId = resultBean.getPartnerid();
        req.prepayId = resultBean.getPrepayid();
        // A fixed literal rather than a server value; every other field of the request comes from
        // resultBean.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = resultBean.getNoncestr();
        req.timeStamp = resultBean.getTimestamp();
        req.sign = resultBean.getSign();
        try {
            // Only sends the request; this method sees no payment outcome. A thrown exception is
            // printed and the user gets no message.
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 易宝支付
     */
    public void payWithYiBao(String url) {
    }

    /**
     * 支付宝支付
     *
     * @param resultBean
     */
    public void payWithAlipay(PayResultData.PayReusltBean resultBean) {
        if (TextUtils.isEmpty(resultBean.getAppid())) {
            CommonUtils.showShortToast(this, "获取支付权限失败");
            return;
        }
        // 订单签名的信息
        final String sign = resultBean.getSign();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on a new thread
                // rather than the UI thread.
                PayTask alipay = new PayTask(MyBusinessPayActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(sign, true);
                Message msg = new Message();
                // The value 1 matches SDK_PAY_FLAG, the only message payHandler acts on.
                msg.what = 1;
                msg.obj = result;
                // Sends the result map to the handler's thread, where views can be touched and
                // toasts shown.
                payHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created while the activity is constructed, so the no-argument Handler binds to that thread's
     * looper and runs the worker's message there.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2, cast without a type check.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CommonUtils.showShortToast(MyBusinessPayActivity.this, "支付成功");
                        // A value of 0, which resetPaySuccessType sets for "beidou", posts two
                        // RxBus events. Any other value closes HomeInteractionActivity if
                        // TaskService still finds it. In both cases the activity then finishes.
                        switch (Constants.PAY_SUCCESS_TYPE_VALUE) {
                            case 0:
                                RxBus.getInstance().post("PAY_WALLER_REFRESH", "1");
                                RxBus.getInstance().post("PAY_BEI_DOU_SUCCESS1", "1");
                                break;
                            default:
                                if (TaskService.findActivity("HomeInteractionActivity") != null) {
                                    TaskService.findActivity("HomeInteractionActivity").finish();
                                }
                                break;
                        }
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            CommonUtils.showShortToast(MyBusinessPayActivity.this, "支付取消");
                            cancelOrder();
                        } else {
                            CommonUtils.showShortToast(MyBusinessPayActivity.this, "支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付请求取消，删除订单
     */
    private void cancelOrder() {
        Map<String, String> params = new HashMap<>();
        // Uses the order id stored by PayResultCallBack and the business type set when the pay
        // button was tapped. Both live on the application object, so they reflect the latest
        // attempt.
        params.put("orderId", app2.getOrderId());
        params.put("payType", app2.getBusinessType() + "");
        retrofit.create(LbtApiService.class).deleteOrder(params).enqueue(new CancelOrderCallBack());
    }

    /**
     * 判断微信客户端是否安装，是否支持微信支付
     *
     * @param appId
     * @return 是否已安装和支持微信支付，true或false
     */
    private boolean isWxInstalledAndSupported(String appId) {
        // Returns true only when the client is both installed and supports the API; the result is
        // logged at error level.
        IWXAPI sIWXAPI = WXAPIFactory.createWXAPI(this, null);
        sIWXAPI.registerApp(appId);
        boolean sIsWXAppInstalledAndSupported =
                sIWXAPI.isWXAppInstalled() && sIWXAPI.isWXAppSupportAPI();
        Logger.error("sIsWXAppInstalledAndSupported : " + sIsWXAppInstalledAndSupported);
        return sIsWXAppInstalledAndSupported;
    }

    /**
     * 付款方式枚举
     */
    private enum PayType {
        /**
         * submitPayment sends code as payStyle, so WX sends "3"; the label is stored alongside it.
         */
        WX("微信", 3),//微信
        YB("易宝", 1),//易宝
        ZFB("支付宝", 4);//支付宝
        int code;
        String label;

        PayType(String _label, int _code) {
            this.label = _label;
            this.code = _code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 提交支付方式回调
     */
    private class PayResultCallBack extends CommonCallBack<PayResultData> {
        @Override
        public void onresponse(Call<PayResultData> call, Response<PayResultData> response) {
            // Dismissed before any branch, so every response path closes the HUD, including a null
            // body.
            progressHud.dismiss();
            if (response != null && response.body() != null) {
                PayResultData payResultData = response.body();
                // Only code 10000 goes on to payment, and any other code shows a failure toast.
                // Under 10000, a null rtnData shows nothing at all.
                switch (payResultData.getRtnCode()) {
                    case 10000:
                        //获取支付相关信息成功
                        if (payResultData.getRtnData() != null) {
                            List<PayResultData.PayReusltBean> payList = payResultData
                                    .getRtnData();
                            if (payList != null && payList.size() > 0) {
                                PayResultData.PayReusltBean payResultBean = payList
                                        .get(0);
                                if (payResultBean != null) {
                                    //付款成功回调类型还原
                                    resetPaySuccessType();
                                    // A blank app id ends processing silently: no order id is
                                    // stored and no channel starts.
                                    if (!StringUtils.isBlank(payResultBean
                                            .getAppid())) {
                                        //当支付微信，易宝，支付宝前都设置订单id，用来支付取消时，若用户放弃支付，则删除该订单
                                        app2.setOrderId(payResultBean.getOrderId());
                                        //获取支付相关参数，级别开始支付
                                        switch (payType) {
                                            case WX://微信
                                                // Checks the WeChat client using the returned app id
                                                // before building the payment request.
                                                if (isWxInstalledAndSupported(payResultBean.getAppid())) {
                                                    payWithWx(payResultBean);
                                                } else {
                                                    CommonUtils.showShortToast(MyBusinessPayActivity.this, "请先安装微信再重试");
                                                }
                                                break;
                                            case YB://易宝
                                                // YiBao receives the sign field as its only
                                                // argument.
                                                if (StringUtils.isBlank(payResultBean
                                                        .getSign())) {
                                                    CommonUtils.showShortToast(activity, "获取支付信息失败");
                                                } else {
                                                    payWithYiBao(payResultBean.getSign());
                                                }
                                                break;
                                            case ZFB://支付宝
                                                payWithAlipay(payResultBean);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                } else {
                                    CommonUtils.showShortToast(activity, "获取支付信息失败");
                                }
                            } else {
                                CommonUtils.showShortToast(activity, "获取支付信息失败");
                            }
                        }
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "获取支付信息失败");
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<PayResultData> call, Throwable t) {
            // Shows the toast first, then dismisses the HUD that submitPayment showed.
            CommonUtils.showShortToast(activity, "获取数据失败");
            progressHud.dismiss();
        }
    }

    /**
     * 取消订单回调
     */
    private class CancelOrderCallBack extends CommonCallBack<AppData> {
        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                // The result is only logged; the user sees nothing either way.
                switch (response.body().getRtnCode()) {
                    case 10000:
                        Log.i("info", "删除订单成功");
                        break;
                    default:
                        Log.i("info", "删除订单失败.");
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            Log.i("info", "删除订单失败。");
        }
    }
}
