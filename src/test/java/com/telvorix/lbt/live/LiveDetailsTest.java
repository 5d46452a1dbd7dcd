/*
 * Robolectric tests of a live's details page: following and unfollowing its anchor, sharing it to
 * the class circle, choosing who can see a baby live, and the rule that the anchor may enter only
 * shortly before the start. Each test starts a fresh driver and logs in itself. openLive1 then
 * opens the shared live from the Homeland live list using LiveBrowseTest's static click helper.
 */
package com.telvorix.lbt.live;

import static com.telvorix.lbt.live.LiveBrowseTest.click;
import static com.telvorix.lbt.live.LiveBrowseTest.find;
import static com.telvorix.lbt.live.LiveBrowseTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveTypeActivity;
import com.telvorix.lbt.activity.sub.lbt.SelectedLiveActivity;
import com.telvorix.lbt.activity.sub.lbt.ShareTopicPruActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J25: a live's details page (follow, share, who can see, entering). */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** The Homeland live list, then the details of 春季育儿讲堂 (live 1 of 赵园长, starting 2030-06-01). */
    private LiveDetailsActivity openLive1() throws Exception {
        // The main screen must already be current, so callers log in first, and switch school
        // where the account needs it.
        app.current.findViewById(R.id.main_dynamic).performClick();
        app.settle(1500);
        click(app, R.id.sub_live_trailer_img_name, "春季育儿讲堂");
        LiveDetailsActivity details = app.waitFor(LiveDetailsActivity.class, 3000);
        app.settle(1000);
        return details;
    }

    @Test
    public void followingTheAnchorAndUnfollowing() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        LiveDetailsActivity details = openLive1();
        // For a viewer, the push and edit controls are not shown.
        assertFalse(details.findViewById(R.id.sub_live_details_push).isShown());
        assertFalse(details.findViewById(R.id.sub_live_details_edit_text).isShown());
        // The anchor's follow control toggles. The first click must put 102 in the logged-in
        // teacher's _follows list, and the second must empty it again.
        details.findViewById(R.id.sub_live_details_anchor_introduction_ident).performClick();
        app.settle(1000);
        assertEquals("关注直播，不错过任何一次直播", ShadowToast.getTextOfLatestToast());
        JsonObject me = app.server.row("teachers", "iTeacherId", 101);
        assertEquals("[102]", me.get("_follows").toString());
        details.findViewById(R.id.sub_live_details_anchor_introduction_ident).performClick();
        app.settle(1000);
        assertEquals("[]", me.get("_follows").toString());
    }

    @Test
    public void sharingToTheClassCircle() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        openLive1().findViewById(R.id.common_title_btn1).performClick();
        // The share dialog's class-circle entry opens the share screen.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0, "班级圈").performClick();
        ShareTopicPruActivity share = app.waitFor(ShareTopicPruActivity.class, 3000);
        ((EditText) share.findViewById(R.id.et_releasest_status)).setText("一起来看");
        share.findViewById(R.id.common_title_right).performClick();
        app.settle(1500);
        // shareToEduunit.do must carry correlationId 1, the id of the live opened by openLive1.
        assertEquals("1", app.server.lastRequest("interface/teacher/live/shareToEduunit.do").s("correlationId"));
        assertTrue(share.isFinishing());
    }

    @Test
    public void whoCanSeeABabyLive() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.current.findViewById(R.id.main_mine).performClick();
        app.settle(1000);
        // Mine's own-lives entry leads to the live type screen, where the baby live is listed.
        app.current.findViewById(R.id.fm_main_mydirect_layout).performClick();
        app.waitFor(LiveTypeActivity.class, 3000);
        app.settle(1000);
        click(app, R.id.sub_live_trailer_img_name, "小明的生日会");
        app.waitFor(LiveDetailsActivity.class, 3000);
        app.settle(1000);
        // The viewer layout opens the chooser; clicking a class lists its children.
        app.current.findViewById(R.id.sub_live_details_viewer_layout).performClick();
        app.waitFor(SelectedLiveActivity.class, 3000);
        app.settle(500);
        click(app, R.id.condition_name, "大一班");
        app.settle(1000);
        // One child is listed under the class, and the other must not be found (find returns
        // null).
        assertNotNull(find(layout(app.current.getWindow().getDecorView()), R.id.condition_name, "张小明"));
        assertEquals(null, find(layout(app.current.getWindow().getDecorView()), R.id.condition_name, "刘小红"));
    }

    @Test
    public void theAnchorEntersOnlyFromFiveMinutesBeforeTheStart() throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        // After this account's login, the right title button leads on to the main screen, which is
        // awaited for up to 10000 ms.
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(MainActivity.class, 10000);
        LiveDetailsActivity details = openLive1();
        // For the anchor of the live, the push and edit controls are shown.
        assertTrue(details.findViewById(R.id.sub_live_details_push).isShown());
        assertTrue(details.findViewById(R.id.sub_live_details_edit_text).isShown());
        // Entering too early only shows a toast, and no beginLive.do request may have been
        // recorded.
        details.findViewById(R.id.sub_live_details_goin_text).performClick();
        assertEquals("进入直播间须在开始时间前5分钟内进入", ShadowToast.getTextOfLatestToast());
        assertFalse(app.server.requests("interface/live/beginLive.do").size() > 0);
    }
}
