/*
 * Checks that opening the red-flower module from the Mine tab is logged. After login the test taps
 * the tab and the row, waits for the flower screen, then reads both the log row app.server stored
 * and the parameters of the last logging request.
 */
package com.telvorix.lbt.settings;

import static org.junit.Assert.assertEquals;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.MyFlowerActivity;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.server.Req;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Usage logging (J40): opening a module is logged on the server. */
@RunWith(RobolectricTestRunner.class)
public class UsageLogTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void openingAModuleIsLogged() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.waitFor(MainActivity.class, 5000);
        app.current.findViewById(R.id.main_mine).performClick();
        app.settle(500);
        app.current.findViewById(R.id.fm_main_mine_myredflower).performClick();
        app.waitFor(MyFlowerActivity.class, 3000);
        app.settle(800);
        // The row is found by the module's index written as a string, and it must carry the
        // logged-in teacher's id.
        assertEquals("101", app.server.row("modulelog", "moduleId", String.valueOf(MoudleID.ModuleLogMyFlowe.getIndex())).get("userId").getAsString());
        Req log = app.server.lastRequest("interface/log/requestModuleLog.do");
        assertEquals("王丽", log.s("userName"));
        // usertype and platform are sent as strings; this teacher on this client must send 1 and
        // 4.
        assertEquals("1", log.s("usertype"));
        assertEquals("4", log.s("platform"));
    }
}
