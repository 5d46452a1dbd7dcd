/*
 * Tests the wallet reached from the Mine tab: the bean balance, buying a bean package by WeChat or
 * Alipay, and the records and income lists. openWallet logs in as user 101 and stores main and
 * wallet, which balance, records and the Mine checks read; choosePackage goes from the wallet
 * through the recharge rules to the pay screen, and pay picks a method and submits. PayTask and
 * WXAPIFactory are driven by static test hooks that set the payment answer and a callback run
 * during payment; tests set them before paying and tearDown resets them so none leaks into the
 * next test. Results are read from toasts, requests, the beanorders table and the teachers row's
 * bean count, which starts at 200.
 */
package com.telvorix.lbt.mine;

import static com.telvorix.lbt.mine.MineUi.mineRow;
import static com.telvorix.lbt.mine.MineUi.mineView;
import static com.telvorix.lbt.mine.MineUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.sub.lbt.MyBusinessPayActivity;
import com.telvorix.lbt.activity.sub.lbt.WalletActivity;
import com.telvorix.lbt.activity.sub.lbt.WallerConsumptionActivity;
import com.telvorix.lbt.activity.sub.lbt.WallerIntegralActivity;
import com.telvorix.lbt.activity.sub.lbt.WallerProfitActivity;
import com.telvorix.lbt.activity.sub.lbt.WallerProfitDetailedActivity;
import com.telvorix.lbt.activity.sub.lbt.WallerRechargeActivity;
import com.telvorix.lbt.activity.sub.lbt.WallerSurplusActivity;
import com.telvorix.lbt.server.Req;
import com.telvorix.lbt.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J31: the wallet from Mine: balance, buying beans through the WeChat / Alipay stand-ins, the records lists. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private AppDriver app;
    /**
     * Both fields are set by openWallet; helpers that use them need it to have run first.
     */
    private Activity main;
    private WalletActivity wallet;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        // A device has an Android id (the pay order's terminalId); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() throws Exception {
        // Resets every payment hook; they are static, so a result or action set by one test would
        // otherwise apply to the next.
        PayTask.setTestResult(null);
        PayTask.setTestPayAction(null);
        WXAPIFactory.setTestWeChatInstalled(false);
        WXAPIFactory.setTestPayResult(BaseResp.ErrCode.ERR_USER_CANCEL);
        WXAPIFactory.setTestPayAction(null);
        app.stop();
    }

    private WalletActivity openWallet() throws Exception {
        main = app.login("wanglaoshi", "Wang2024ab");
        app.settle(500);
        mineRow(app, main, R.id.fm_main_mine_mywallet);
        wallet = app.waitFor(WalletActivity.class, 3000);
        app.settle(500);
        return wallet;
    }

    /** From the wallet: the recharge rules, the rule at position, confirm; returns the pay screen. */
    private MyBusinessPayActivity choosePackage(int position) throws Exception {
        wallet.findViewById(R.id.my_waller_surplus_icon).performClick();
        WallerSurplusActivity rules = app.waitFor(WallerSurplusActivity.class, 3000);
        app.settle(500);
        GridView grid = rules.findViewById(R.id.my_waller_surplus_grid);
        // Builds the item's view from the adapter and clicks it, with the position used as both
        // the position and the id; the confirm button then opens the pay screen.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        rules.findViewById(R.id.tv_waller_surplus).performClick();
        MyBusinessPayActivity pay = app.waitFor(MyBusinessPayActivity.class, 3000);
        app.settle(300);
        return pay;
    }

    /**
     * method is the id of a payment-option row; it is tapped before the pay button so that option
     * is selected.
     */
    private void pay(MyBusinessPayActivity pay, int method) {
        pay.findViewById(method).performClick();
        pay.findViewById(R.id.tv_sub_my_work_open_pay_btn).performClick();
        app.settle(1500);
    }

    private String balance() {
        return text(wallet, R.id.my_waller_surplus_title);
    }

    /** The newest bean order on the backend. */
    private JsonObject order() {
        java.util.List<JsonObject> orders = app.server.table("beanorders");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void theWalletShowsTheBeanBalance() throws Exception {
        openWallet();
        assertEquals("可用余额: 200 贝豆", balance());
        // The balance request must carry user 101's id as the string "101".
        assertEquals("101", app.server.lastRequest("interface/wallet/getRemainBeanByUserId.do").s("userId"));
    }

    @Test
    public void aCancelledAlipayPurchaseDeletesTheOrderAndKeepsTheBalance() throws Exception {
        openWallet();
        MyBusinessPayActivity pay = choosePackage(1); // 50 yuan: 500 beans + 50
        assertEquals("￥50.0元", text(pay, R.id.tv_pay_num));
        assertEquals("贝豆充值", text(pay, R.id.tv_business));
        pay(pay, R.id.zfb_rel);

        Req order = app.server.lastRequest("interface/wallet/payBean.do");
        // Package 1 orders 500 beans plus 50 extra, so beannum is 550 at price "50.0".
        assertEquals(550, order.i(0, "beannum"));
        assertEquals("50.0", order.s("price"));
        // Alipay orders carry payStyle "4", WeChat orders "3".
        assertEquals("4", order.s("payStyle"));
        // With no Alipay result set, the screen treats the answer as cancelled and deletes the
        // order it created.
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        Req delete = app.server.lastRequest("interface/parent/user/deleteOrder.do");
        assertTrue(delete.s("orderId").startsWith("LBT"));
        assertEquals("4", delete.s("payType"));
        assertNull(app.server.row("beanorders", "orderId", delete.s("orderId")));
        // After a cancel the pay screen stays open and the balance stays at 200.
        assertFalse(pay.isFinishing());
        assertEquals(200, app.server.row("teachers", "iTeacherId", 101).get("bean").getAsInt());
        assertEquals("可用余额: 200 贝豆", balance());
    }

    @Test
    public void weChatPayWithoutTheWeChatAppAsksToInstallItAndNothingIsPaid() throws Exception {
        openWallet();
        MyBusinessPayActivity pay = choosePackage(0);
        pay(pay, R.id.wx_rel); // WeChat is also the preset choice
        assertEquals("请先安装微信再重试", ShadowToast.getTextOfLatestToast());
        assertEquals("3", app.server.lastRequest("interface/wallet/payBean.do").s("payStyle"));
        // Package 0 costs 10; without the WeChat app the order is created but stays at status 0
        // and no beans are added.
        assertEquals(10, order().get("price").getAsInt());
        assertEquals(0, order().get("status").getAsInt());
        assertEquals(200, app.server.row("teachers", "iTeacherId", 101).get("bean").getAsInt());
    }

    @Test
    public void aCancelledWeChatPurchaseDeletesTheOrderAndKeepsTheBalance() throws Exception {
        // Set before the wallet opens, so the pay screen finds WeChat installed.
        WXAPIFactory.setTestWeChatInstalled(true);
        openWallet();
        MyBusinessPayActivity pay = choosePackage(0);
        pay(pay, R.id.wx_rel);
        // The WeChat answer arrives through WXPayEntryActivity, which shows the toast and deletes
        // the order.
        app.waitFor(WXPayEntryActivity.class, 3000);
        app.settle(800);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        Req delete = app.server.lastRequest("interface/parent/user/deleteOrder.do");
        // The delete request carries payType "4" here too, as in the Alipay cancel.
        assertEquals("4", delete.s("payType"));
        assertNull(app.server.row("beanorders", "orderId", delete.s("orderId")));
        assertEquals(200, app.server.row("teachers", "iTeacherId", 101).get("bean").getAsInt());
        assertEquals("可用余额: 200 贝豆", balance());
    }

    @Test
    public void aPaidWeChatPurchaseRefreshesTheBalanceAndKeepsTheOrder() throws Exception {
        WXAPIFactory.setTestWeChatInstalled(true);
        openWallet();
        MyBusinessPayActivity pay = choosePackage(0); // 10 yuan: 100 beans
        // The test plays WeChat: the order is settled when the request is sent, and WeChat answers paid.
        WXAPIFactory.setTestPayResult(BaseResp.ErrCode.ERR_OK);
        // The callback marks the newest order paid on the backend, so the refreshed balance is 200
        // + 100 = 300.
        WXAPIFactory.setTestPayAction(() -> app.server.payOrder(order().get("orderId").getAsString()));
        pay(pay, R.id.wx_rel);
        app.waitFor(WXPayEntryActivity.class, 3000);
        app.settle(800);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // A paid order is kept: no delete request is sent at all.
        assertTrue(app.server.requests("interface/parent/user/deleteOrder.do").isEmpty());
        assertEquals("可用余额: 300 贝豆", balance());
    }

    @Test
    public void aPaidAlipayPurchaseRefreshesTheBalance() throws Exception {
        openWallet();
        MyBusinessPayActivity pay = choosePackage(0); // 10 yuan: 100 beans
        // The test plays the payment provider: the order is settled while Alipay runs, and Alipay answers paid.
        PayTask.setTestResult("9000");
        PayTask.setTestPayAction(() -> app.server.payOrder(order().get("orderId").getAsString()));
        pay(pay, R.id.zfb_rel);

        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertEquals("可用余额: 300 贝豆", balance());
        // The Mine tab's wallet label is refreshed too, to "300贝豆".
        assertEquals("300贝豆", ((TextView) mineView(main).findViewById(R.id.tv_person_mywallet)).getText().toString());
    }

    @Test
    public void anUnsuccessfulAlipayAnswerKeepsTheOrder() throws Exception {
        openWallet();
        MyBusinessPayActivity pay = choosePackage(0);
        // The answer "4000" makes the screen report failure while still keeping the order and the
        // balance.
        PayTask.setTestResult("4000");
        pay(pay, R.id.zfb_rel);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.requests("interface/parent/user/deleteOrder.do").isEmpty());
        assertEquals("可用余额: 200 贝豆", balance());
    }

    /** Opens a records list from the wallet and lays it out. */
    private Activity records(int row, Class<? extends Activity> screen) throws Exception {
        // Each call starts from the wallet again, so several lists can be opened one after another
        // without going back.
        app.current = wallet;
        wallet.findViewById(row).performClick();
        Activity list = app.waitFor(screen, 3000);
        app.settle(800);
        // Lays the list out so find can locate its rows.
        Ui.layout(list.getWindow().getDecorView());
        return list;
    }

    @Test
    public void theRecordsListRechargesSpendingAndPointExchanges() throws Exception {
        openWallet();
        Activity recharges = records(R.id.my_waller_recharge_layout, WallerRechargeActivity.class);
        // Each shown call fails the test if that exact text is missing from the list.
        MineUi.shown(recharges, "交易时间: 2024-03-01 09:01:00");
        MineUi.shown(recharges, "100贝豆");

        Activity spending = records(R.id.my_waller_consumption_layout, WallerConsumptionActivity.class);
        MineUi.shown(spending, "购买直播：绘本故事会回放");
        MineUi.shown(spending, "2024-03-22 20:00:00");
        MineUi.shown(spending, "- 10");

        Activity points = records(R.id.my_waller_jifen_layout, WallerIntegralActivity.class);
        MineUi.shown(points, "积分兑换");
        MineUi.shown(points, "10积分");
    }

    @Test
    public void incomeListsTheLivesThatEarnedAndTheirBuyers() throws Exception {
        // Gives live 3 an income of 10 beans and adds a purchase of it, copied from the first
        // expense row so that row stays unchanged.
        app.server.row("lives", "liveid", 3).addProperty("_income", 10);
        JsonObject bought = app.server.table("beanexpense").get(0).deepCopy();
        bought.addProperty("liveid", 3);
        app.server.table("beanexpense").add(bought); // 李娜 (103) bought it for 10 beans
        openWallet();
        Activity income = records(R.id.my_waller_profit_layout, WallerProfitActivity.class);
        // The income total must match the seeded _income of 10.
        assertEquals("10", text(income, R.id.tv_profit_info_money));
        View row = MineUi.shown(income, "大一班公开课");
        while (row.getId() != R.id.wall_consumption_item_layout) row = (View) row.getParent();
        // The loop above climbs from the title to the item layout, which takes the click that
        // opens the detail screen.
        row.performClick();
        Activity detail = app.waitFor(WallerProfitDetailedActivity.class, 3000);
        app.settle(800);
        // The detail screen must ask for the buyers of live 3, the row that was tapped.
        assertEquals(3, app.server.lastRequest("interface/wallet/selectSignYieldByLiveId.do").i(0, "liveId"));
        MineUi.shown(detail, "李娜单片购买了该视频");
        MineUi.shown(detail, "+10");
    }
}
