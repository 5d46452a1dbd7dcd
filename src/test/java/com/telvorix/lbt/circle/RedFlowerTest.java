/*
 * Drives the logged-in app through the red-flower journeys: giving a flower from the class-circle
 * feed and from a post's detail screen, the refusals for one's own post, for a repeat flower, for
 * a flower the server already holds and for a used-up day, the received-flowers screen with its
 * rules page, and the three ranking tabs with their reset after a failed pull. Each test gets a
 * fresh AppDriver from setUp, logs in through login(), clicks views and waits with settle, then
 * checks toasts and shown text against what app.server logged as requests and holds in its tables.
 * The helpers names, headerPlace and openRankings lay out and read the ranking lists.
 */
package com.telvorix.lbt.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.fragment.club.SchoolRankFragment;
import com.telvorix.lbt.activity.sub.club.ClassRankForRedFlowerActivity;
import com.telvorix.lbt.activity.sub.club.CopyOfMyFlowerActivity;
import com.telvorix.lbt.activity.sub.club.MyFlowerActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.component.pullrefresh.PullRefreshHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J12: giving red flowers, my flowers, the rules page and the rankings. */
@RunWith(RobolectricTestRunner.class)
public class RedFlowerTest {
    /**
     * Path of the give-flower request; tests count the log entries under it to prove that a
     * refused tap never reaches the server.
     */
    private static final String GIVE = "interface/flower/insertFlowerdynamic.do";
    /**
     * Built anew by setUp and stopped by tearDown for each test, so server tables and requests
     * changed by one test do not carry into the next.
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

    /**
     * Logs in as the seeded teacher and waits 1500 ms; returns app.current so a test can make the
     * main screen current again after another activity has opened.
     */
    private Activity login() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1500);
        return app.current;
    }

    /**
     * Clicks the flower control on the feed row showing the given text, then waits 800 ms for the
     * give request and its toast or dialog.
     */
    private void tapFlower(String row) {
        CircleUi.row(app, row).findViewById(R.id.tv_class_circle_redflower).performClick();
        app.settle(800);
    }

    /**
     * Takes the feed list's second child, index 1, as the header row that carries the my-flowers
     * and ranking entries the tests click.
     */
    private View header() {
        return CircleUi.list(app).getChildAt(1);
    }

    /** The names a list shows, top to bottom. */
    private static List<String> names(RecyclerView rv) {
        // Measures with exact specs and lays the list out at 1080 by 8000 so its rows become
        // attached child views that the loop can read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Because of this check, the pull-refresh header and any other row without a place
            // view stay out of the returned names.
            if (rv.getChildAt(i).findViewById(R.id.tv_mingci) == null) continue; // the header row shows the own place
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    /** The place the list's header row shows. */
    private static String headerPlace(RecyclerView rv) {
        // Reads only children that are already laid out (callers run names first) and returns the
        // first row holding the own-place view, or null when none is attached.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View place = rv.getChildAt(i).findViewById(R.id.tv_name_mingci);
            if (place != null) return ((TextView) place).getText().toString();
        }
        return null;
    }

    @Test
    public void aFlowerFromTheFeedRaisesTheCountOnceAndASecondIsRefused() throws Exception {
        login();
        tapFlower("天气转凉");
        assertTrue(ShadowToast.showedToast("赠送成功"));
        // After the success toast, a dialog reports how many flowers are left for today.
        assertEquals("今日还可以送出4朵鲜花哦~", CircleUi.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content));
        // A further wait lets the row switch from its send label to the flower count before it is
        // read.
        app.settle(800);
        assertEquals("1", CircleUi.text(CircleUi.row(app, "天气转凉"), R.id.tv_class_circle_redflower));
        // The second tap on the same row is refused in the app: the toast says it was already
        // given, and the request log still holds only one give request.
        tapFlower("天气转凉");
        assertEquals("已经送过小红花啦！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.server.requests(GIVE).size());
        // Filters the stored flowers by dynamicid 5, the tapped post; exactly one row shows the
        // refused tap stored nothing.
        assertEquals(1, app.server.table("flowers").stream().filter(f -> f.get("dynamicid").getAsInt() == 5).count());
    }

    @Test
    public void ownItemsASecondFlowerAndAUsedUpDayAreRefused() throws Exception {
        login();
        // The row tapped here is the user's own post, refused with a toast before any request is
        // sent.
        tapFlower("今天大一班");
        assertEquals("不能送给自己小红花哦！", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.requests(GIVE).isEmpty());
        // Puts a flower on dynamic 3 straight into the server table, so the app still shows the
        // post as open while the server already holds one and refuses the next give.
        app.server.table("flowers").add(JsonParser.parseString("{\"id\":99,\"dynamicid\":3,\"_from\":101,\"_to\":102,\"time\":\"2024-05-01 10:00:00\"}").getAsJsonObject());
        tapFlower("本周食谱"); // given meanwhile elsewhere: the server refuses it
        assertEquals("赠送小红花失败", ShadowToast.getTextOfLatestToast());
        // With the daily allowance set to zero, the tap gets the used-up toast and the row keeps
        // its send label instead of showing a count.
        app.server.setDailyFlowers(0);
        tapFlower("天气转凉");
        assertEquals("今日小红花已送完，请明天再来", ShadowToast.getTextOfLatestToast());
        assertEquals("送花", CircleUi.text(CircleUi.row(app, "天气转凉"), R.id.tv_class_circle_redflower));
    }

    @Test
    public void aFlowerFromTheDetailCountsThereAndInTheFeed() throws Exception {
        Activity main = login();
        // Clicking the row's root, not its flower control, opens the post's detail screen.
        CircleUi.row(app, "本周食谱").findViewById(R.id.ll_rootview).performClick();
        StatueDetailActivity detail = app.waitFor(StatueDetailActivity.class, 3000);
        app.settle(800);
        // Gives the flower from the detail screen's button; its count field then reads 1, and a
        // second tap is refused without a new request.
        detail.findViewById(R.id.ll_cb_commend_red_flower).performClick();
        app.settle(800);
        assertEquals("1", CircleUi.text(detail.getWindow().getDecorView(), R.id.redflowernum));
        detail.findViewById(R.id.ll_cb_commend_red_flower).performClick();
        assertEquals("已经送过小红花啦！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.server.requests(GIVE).size());
        // Makes the main screen current again so the feed row is read there; its count of 1 shows
        // the flower given in the detail also reached the feed.
        app.current = main;
        assertEquals("1", CircleUi.text(CircleUi.row(app, "本周食谱"), R.id.tv_class_circle_redflower));
    }

    @Test
    public void myFlowersListsWhatIReceivedAndLeadsToTheRules() throws Exception {
        login();
        // Opens my flowers from the feed header; the screen shows the current total of three and
        // one row per giver.
        header().findViewById(R.id.ll_red_flower).performClick();
        MyFlowerActivity mine = app.waitFor(MyFlowerActivity.class, 3000);
        app.settle(800);
        View root = mine.getWindow().getDecorView();
        assertEquals("当前小红花数： 3朵", CircleUi.text(root, R.id.tv_current_redflowernum));
        CircleUi.list(app);
        assertNotNull(Ui.withText(root, "赵敏送的小红花"));
        assertNotNull(Ui.withText(root, "张小明妈妈送的小红花"));
        // The title's right button opens the rules page, a WebView whose last loaded URL is
        // Constants.DEBUG_URL plus the flower-details path with userType=1.
        mine.findViewById(R.id.common_title_right).performClick();
        CopyOfMyFlowerActivity rules = app.waitFor(CopyOfMyFlowerActivity.class, 3000);
        WebView page = rules.findViewById(R.id.wv_vip);
        assertEquals(Constants.DEBUG_URL + "lbt-client-server/discover/FlowerDetails.do?userType=1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theRankingsListTheSeededTeachersChildrenAndClassesInOrder() throws Exception {
        // Sets flowernum 5 on user 102's flowerlog row before login, so the teachers' tab is built
        // with it; the expected order and the header's second place rest on this together with the
        // other seeded counts.
        app.server.row("flowerlog", "_userId", 102).addProperty("flowernum", 5);
        login();
        header().findViewById(R.id.ll_class_rank).performClick();
        // The tabs come back in fragment-manager order, and the indexes below take 0 as teachers,
        // 1 as children and 2 as classes.
        List<SchoolRankFragment> tabs = openRankings();
        RecyclerView teachers = tabs.get(0).getView().findViewById(R.id.pull_view_class_clrcle);
        assertEquals(Arrays.asList("赵敏", "王丽", "李娜", "周芳"), names(teachers));
        assertEquals("第2名", headerPlace(teachers));
        assertEquals(Arrays.asList("张小明", "刘小红"), names(tabs.get(1).getView().findViewById(R.id.pull_view_class_clrcle)));
        RecyclerView classes = tabs.get(2).getView().findViewById(R.id.pull_view_class_clrcle);
        assertEquals(Arrays.asList("大一班", "中一班"), names(classes));
        // In the classes tab the header row shows the user's class in first place.
        assertEquals("第1名", headerPlace(classes));
    }

    @Test
    public void aPullThatFailsEndsWithTheRetryPrompt() throws Exception {
        login();
        header().findViewById(R.id.ll_class_rank).performClick();
        RecyclerView teachers = openRankings().get(0).getView().findViewById(R.id.pull_view_class_clrcle);
        names(teachers); // lays the list out
        // With the server shut down, the pull's reload request fails.
        app.server.shutdown();
        Ui.pullDown(teachers);
        app.settle(800);
        assertEquals("数据获取失败，点击重试", ShadowToast.getTextOfLatestToast());
        // Lays the list out again so the refresh header, child 0, reflects its state after the
        // failure.
        names(teachers);
        PullRefreshHeader refreshHeader = (PullRefreshHeader) teachers.getChildAt(0);
        // After the failure the header must be back in its normal state and fully collapsed,
        // height 0, not left showing a refresh.
        assertEquals(PullRefreshHeader.STATE_NORMAL, refreshHeader.getState());
        assertEquals(0, refreshHeader.getVisibleHeight());
    }

    private List<SchoolRankFragment> openRankings() throws Exception {
        // Waits for the ranking activity, lets its tabs load for 1000 ms, then keeps only the
        // SchoolRankFragment entries in the order the support fragment manager lists them.
        ClassRankForRedFlowerActivity ranks = app.waitFor(ClassRankForRedFlowerActivity.class, 3000);
        app.settle(1000);
        List<SchoolRankFragment> tabs = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) ranks).getSupportFragmentManager().getFragments()) {
            if (f instanceof SchoolRankFragment) tabs.add((SchoolRankFragment) f);
        }
        return tabs;
    }
}
