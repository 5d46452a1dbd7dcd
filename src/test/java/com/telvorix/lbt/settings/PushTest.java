/*
 * Logs a teacher in, then sends the broadcast that the push SDK sends when a notification is
 * opened, and checks which screen each payload leads to. Every test calls loggedIn first and then
 * open with a JSON extra. In that extra, the source field picks the target and msgUser or target
 * carries the id. The assertions read the started activity's intent extras, the text it shows, or
 * the requests that app.server recorded. The cold-start test clears the app's statics between the
 * login and the broadcast, so the notification has to pass through the welcome screen and a second
 * login check.
 */
package com.telvorix.lbt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.main.WelcomeActivity;
import com.telvorix.lbt.activity.sub.club.SensitiveActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push notifications (J38): an opened notification leads to its dynamic, the sensitive monitor or the live, also from a cold start. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Built and started in setUp and stopped in tearDown, so no session or server state carries
     * over from one test to the next.
     */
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
    public void aPushForADynamicOpensItsDetail() throws Exception {
        loggedIn();
        // Source 2 names a dynamic, and the msgUser value 2 is expected back as the detail
        // screen's dynamicid extra.
        open("{\"source\":\"2\",\"msgUser\":\"2\"}");
        StatueDetailActivity detail = app.waitFor(StatueDetailActivity.class, 3000);
        // Gives the detail time to load its content before its text is searched for in the decor
        // view.
        app.settle(800);
        assertEquals(2, detail.getIntent().getIntExtra("dynamicid", 0));
        assertShown(detail.getWindow().getDecorView(), "小明今天学会了自己系鞋带。");
    }

    @Test
    public void withTheAppNotRunningThePushGoesThroughTheLaunchAndLogin() throws Exception {
        loggedIn();
        app.resetAppStatics(); // the app's process is gone; the saved login stays
        // This sends source 13 rather than the warm test's source 2, yet the same dynamic detail
        // is expected at the end of the launch.
        open("{\"source\":\"13\",\"msgUser\":\"2\"}");
        app.waitFor(WelcomeActivity.class, 3000);
        // The welcome screen reached from the notification must carry type 1 in its intent.
        assertEquals(1, app.current.getIntent().getIntExtra("type", 0));
        app.waitFor(MainActivity.class, 10000);
        StatueDetailActivity detail = app.waitFor(StatueDetailActivity.class, 3000);
        assertEquals(2, detail.getIntent().getIntExtra("dynamicid", 0));
        // Two login checks are expected: one from loggedIn and one from the relaunch through the
        // welcome screen.
        assertEquals(2, app.server.requests("interface/teacher/user/checkLoginTeacher.do").size());
    }

    @Test
    public void aPushForTheSensitiveMonitorOpensItForTheTarget() throws Exception {
        loggedIn();
        // Source 7 carries a target instead of msgUser, and the monitor must send that value as
        // the eduunitids parameter of its hidden-dynamic query.
        open("{\"source\":\"7\",\"target\":\"102\"}");
        app.waitFor(SensitiveActivity.class, 3000);
        app.settle(800);
        assertEquals("102", app.server.lastRequest("interface/teacher/dynamic/selectHiddenDynamic.do").s("eduunitids"));
    }

    @Test
    public void aPushForALiveOpensItsDetails() throws Exception {
        loggedIn();
        // Source 12 names a live, and its msgUser value comes back as the liveid extra.
        open("{\"source\":\"12\",\"msgUser\":\"2\"}");
        LiveDetailsActivity live = app.waitFor(LiveDetailsActivity.class, 3000);
        app.settle(800);
        assertEquals(2, live.getIntent().getIntExtra("liveid", 0));
        assertShown(live.getWindow().getDecorView(), "绘本故事会回放");
    }

    /**
     * Waits up to 5 s for the main screen and then settles, so that startup requests finish before
     * a push arrives.
     */
    private void loggedIn() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.waitFor(MainActivity.class, 5000);
        app.settle(500);
    }

    /** The notification with this JSON extra is opened, as the push SDK broadcasts it. */
    private void open(String extra) {
        // The opened-notification action together with the app's package as category addresses the
        // receiver the push SDK broadcasts to.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        opened.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        opened.putExtra(JPushInterface.EXTRA_MSG_ID, "m1");
        // Robolectric delivers the broadcast to the registered receivers, and the settle gives the
        // receiver's work time to start the next screen.
        RuntimeEnvironment.getApplication().sendBroadcast(opened);
        app.settle(300);
    }

    /**
     * Fails with a message naming the text when the lookup under root returns null.
     */
    private static void assertShown(View root, String text) {
        assertNotNull("\"" + text + "\" not shown", Ui.withText(root, text));
    }

}
