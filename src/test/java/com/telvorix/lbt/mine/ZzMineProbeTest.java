package com.telvorix.lbt.mine;

import android.app.Activity;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZzMineProbeTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start().resetAppStatics();
    }

    @After
    public void tearDown() throws Exception {
        System.out.println("PROBE unhandled " + app.server.unhandled());
        app.stop();
    }

    private void tryOpen(Activity main, int id, int... subIds) {
        try {
            app.current = main;
            main.findViewById(R.id.main_mine).performClick();
            app.settle(500);
            main.findViewById(id).performClick();
            app.follow(1500);
            System.out.println("PROBE " + main.getResources().getResourceEntryName(id) + " -> " + app.current.getClass().getSimpleName() + " toast=" + ShadowToast.getTextOfLatestToast());
            Activity sub = app.current;
            for (int s : subIds) {
                app.current = sub;
                sub.findViewById(s).performClick();
                app.follow(1500);
                System.out.println("PROBE   " + main.getResources().getResourceEntryName(s) + " -> " + app.current.getClass().getSimpleName() + " toast=" + ShadowToast.getTextOfLatestToast());
            }
        } catch (Throwable t) {
            System.out.println("PROBE FAIL " + id);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void probe() throws Exception {
        Activity main = app.login("wanglaoshi", "Wang2024ab");
        app.settle(1000);
        tryOpen(main, R.id.fm_main_mine_myinfo);
        tryOpen(main, R.id.fm_main_mine_mywallet, R.id.my_waller_recharge_layout);
        tryOpen(main, R.id.fm_main_mine_mywallet, R.id.my_waller_consumption_layout);
        tryOpen(main, R.id.fm_main_mine_mywallet, R.id.my_waller_jifen_layout);
        tryOpen(main, R.id.fm_main_mine_mywallet, R.id.my_waller_profit_layout);
        tryOpen(main, R.id.fm_main_mine_mywallet, R.id.my_waller_surplus_icon, R.id.tv_waller_surplus, R.id.tv_sub_my_work_open_pay_btn);
        tryOpen(main, R.id.fm_main_mine_shopping);
        tryOpen(main, R.id.fm_pic_book_task);
        tryOpen(main, R.id.fm_main_mycollect_layout);
        tryOpen(main, R.id.fm_main_mytopic_layout);
        tryOpen(main, R.id.fm_main_mine_childwindow);
    }
}
