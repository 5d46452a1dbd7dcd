/*
 * Drives the Mine tab for logged-in teacher 101 under Robolectric to open the child mall and the
 * parent-child window. The mall test builds ChildMallActivity itself from the intent Mine started
 * and keeps its ActivityController. That lets it run the mall's pause, stop and destroy, and then
 * check that Mine's header shows the new bean balance. The window tests depend on the IsQZSC flag
 * in school 1's openBusMap: at 1 MonitorActivity opens, at 0 a dialog appears instead.
 */
package com.telvorix.lbt.mine;

import static com.telvorix.lbt.mine.MineUi.mineRow;
import static com.telvorix.lbt.mine.MineUi.mineView;
import static com.telvorix.lbt.mine.MineUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.club.MonitorActivity;
import com.telvorix.lbt.activity.sub.lbt.ChildMallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J32 the child mall and J35 the parent-child window, both from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineServicesTest {
    private AppDriver app;
    /**
     * The activity login returns; mineRow clicks on it and started intents are read from it.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    private void login() throws Exception {
        main = app.login("wanglaoshi", "Wang2024ab");
        app.settle(500);
    }

    @Test
    public void theMallOpensLoggedInAndLeavingItRefreshesTheBeans() throws Exception {
        login();
        mineRow(app, main, R.id.fm_main_mine_shopping);
        // Opened here (not through the driver) to keep its controller for leaving the screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        // setup runs the mall through create, start and resume; app.current is pointed at it so
        // settle and later lookups act on the mall.
        ActivityController<ChildMallActivity> mall = Robolectric.buildActivity(ChildMallActivity.class, started).setup();
        app.current = mall.get();
        app.settle(800);
        assertEquals("童忆商城", text(mall.get(), R.id.common_title_tvCenter));
        // The mall's auto-login request carries the logged-in teacher's id 101 as uid.
        assertEquals("101", app.server.lastRequest("interface/duiba/autoLoginAdnRedirect.do").s("uid"));
        WebView web = mall.get().findViewById(R.id.wv_vip);
        assertEquals(app.server.url() + "lbt-client-server/html/mall/index.html?uid=101", shadowOf(web).getLastLoadedUrl());

        // A link in the mall page goes through the wallet check first.
        String item = app.server.url() + "lbt-client-server/html/mall/item.html?id=7";
        // Returning true means the page's client handles the link itself: it sends one
        // wallet/test.do request and only then loads the same URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, item));
        app.settle(500);
        assertEquals(1, app.server.requests("interface/wallet/test.do").size());
        assertEquals(item, shadowOf(web).getLastLoadedUrl());

        // Beans spent in the mall show in the Mine header once the mall closes.
        app.server.row("teachers", "iTeacherId", 101).addProperty("bean", 150);
        mall.get().findViewById(R.id.common_title_btnBack).performClick();
        assertTrue(mall.get().isFinishing());
        // Finishing alone runs no lifecycle callbacks under Robolectric, so the controller moves
        // the mall through them before main becomes current again.
        mall.pause().stop().destroy();
        app.current = main;
        app.settle(500);
        assertEquals("150贝豆", ((TextView) mineView(main).findViewById(R.id.tv_person_mywallet)).getText().toString());
    }

    @Test
    public void theParentChildWindowOpensWhenTheSchoolHasTheService() throws Exception {
        // Setting IsQZSC to 1 on school 1 before login turns the parent-child service on for this
        // teacher.
        app.server.row("schools", "id", 1).getAsJsonObject("openBusMap").addProperty("IsQZSC", 1);
        login();
        mineRow(app, main, R.id.fm_main_mine_childwindow);
        MonitorActivity monitor = app.waitFor(MonitorActivity.class, 3000);
        assertEquals("亲子视窗", text(monitor, R.id.common_title_tvCenter));
        assertEquals("3019", monitor.getIntent().getStringExtra("ModuleId"));
        // The fake server supplies no stream, so the monitor shows its empty label.
        assertEquals("暂无视频", text(monitor, R.id.monitor_no_stream));
    }

    @Test
    public void withoutTheServiceTheWindowSaysItIsNotEnabled() throws Exception {
        login(); // school 1 has IsQZSC 0
        mineRow(app, main, R.id.fm_main_mine_childwindow);
        app.settle(300);
        // No intent was started, so the window stays closed and only the dialog appears.
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("本园尚未开通该服务，请致电星云官方客服申请体验开通!", ((TextView) dialog.findViewById(R.id.sub_more_dialog_text)).getText().toString());
        // The first dialog button dismisses it.
        dialog.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(!dialog.isShowing());
    }
}
