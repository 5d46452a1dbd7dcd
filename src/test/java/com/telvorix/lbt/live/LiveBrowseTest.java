/*
 * Walks the live-broadcast lists reached from the Homeland live page, the Mine tab and the
 * class-lives module: opening details, the banner after a reload, per-category lists with paging,
 * the trailers page, deleting one's own live, filtering by column and baby lives picked by month.
 * The static helpers work on app.current's window: layout forces a 1080 by 1920 measure pass, find
 * searches the view tree depth-first for a shown TextView with a given id and text, and click
 * climbs from that view to the nearest ancestor with a click listener. Tests then compare what is
 * shown with the requests app.server logged and the rows in its tables.
 */
package com.telvorix.lbt.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.sub.club.CopyOfLiveActivity;
import com.telvorix.lbt.activity.sub.lbt.BabyLiveHomeActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveTrailerActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveTypeActivity;
import com.telvorix.lbt.bean.response.RoleModuleBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J24: the live lists (Homeland live page, categories, trailers, my lives, class and baby lives). */
@RunWith(RobolectricTestRunner.class)
public class LiveBrowseTest {
    /**
     * Built anew by setUp and stopped by tearDown for each test, so rows added to or removed from
     * server tables never reach another test.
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

    /** Lays the screen out and clicks the view with the id showing the text (or its clickable parent). */
    static void click(AppDriver app, int id, String text) {
        // Lays out first so isShown and the lists' rows are current; a text that is not found
        // fails the test at once, naming the text.
        View v = find(layout(app.current.getWindow().getDecorView()), id, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    static View layout(View root) {
        // Measures with exact specs and lays out at that size so lists attach their visible rows;
        // returns the root so calls can be chained.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    static View find(View v, int id, String text) {
        // An id of 0 matches any id, while View.NO_ID (-1) matches only views with no id set; the
        // text must match exactly and the view must be shown.
        if ((id == 0 || v.getId() == id) && v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        // Children are searched in order, depth-first, and the first match is returned.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void openHomelandLive() throws Exception {
        // Logs in and opens the Homeland tab, whose live list these tests read, then waits 1500 ms
        // for it to load.
        app.login("wanglaoshi", "Wang2024ab");
        app.current.findViewById(R.id.main_dynamic).performClick();
        app.settle(1500);
    }

    private void openClassLives() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1000);
        GridView grid = app.current.findViewById(R.id.fm_main_school_module_gridview);
        // Clicks each grid position whose module name matches the class-live entry, then waits for
        // CopyOfLiveActivity and its first load.
        for (int i = 0; i < grid.getCount(); i++) {
            if ("童忆直播".equals(((RoleModuleBean) grid.getItemAtPosition(i)).getName())) grid.performItemClick(null, i, i);
        }
        app.waitFor(CopyOfLiveActivity.class, 3000);
        app.settle(1500);
    }

    @Test
    public void homelandLiveListOpensDetails() throws Exception {
        openHomelandLive();
        assertNotNull(find(layout(app.current.getWindow().getDecorView()), R.id.sub_live_trailer_img_name, "绘本故事会回放"));
        click(app, R.id.sub_live_trailer_img_name, "春季育儿讲堂");
        LiveDetailsActivity details = app.waitFor(LiveDetailsActivity.class, 3000);
        app.settle(1000);
        // The details screen shows the live's name and its begin time as stored.
        assertEquals("春季育儿讲堂", ((TextView) details.findViewById(R.id.sub_live_details_name)).getText().toString());
        assertEquals("2030-06-01 10:00:00", ((TextView) details.findViewById(R.id.sub_live_details_time)).getText().toString());
    }

    @Test
    public void theBannerKeepsTurningAfterARefreshWithoutBanners() throws Exception {
        openHomelandLive();
        // Pulls down to reload; two requests to the recommend endpoint show that both the first
        // load and the reload reached the server.
        app.server.row("lives", "liveid", 1).addProperty("_recommend", 0); // the reload answers no banner
        RecyclerView list = app.current.findViewById(R.id.home_live_xrecycleview);
        layout(app.current.getWindow().getDecorView());
        Ui.pullDown(list);
        app.settle(1000);
        assertEquals(2, app.server.requests("interface/live/selectRecommendLives.do").size());

        ViewPager banner = app.current.findViewById(R.id.home_live_viewpager);
        // Turns the banner one page on; afterwards no view of any id shows the hot-recommend
        // title, while the list still shows the spring lecture.
        banner.setCurrentItem(banner.getCurrentItem() + 1);
        app.settle(500);
        assertNull(find(layout(app.current.getWindow().getDecorView()), 0, "热门推荐"));
        assertNotNull(find(layout(app.current.getWindow().getDecorView()), R.id.sub_live_trailer_img_name, "春季育儿讲堂"));
    }

    @Test
    public void categoryButtonListsThatColumnsLives() throws Exception {
        openHomelandLive();
        // The teacher-growth button opens the category list; the request's livetype of 18 shows
        // which column was asked for.
        app.current.findViewById(R.id.home_live_teachergrow_text).performClick();
        app.waitFor(LiveTypeActivity.class, 3000);
        app.settle(1000);
        assertEquals("18", app.server.lastRequest("interface/live/selectPublicLives.do").s("livetype"));
        // The lecture from the other column is absent here, while the replay can still be opened.
        assertNull(find(layout(app.current.getWindow().getDecorView()), R.id.sub_live_trailer_img_name, "春季育儿讲堂"));
        click(app, R.id.sub_live_trailer_img_name, "绘本故事会回放");
        app.waitFor(LiveDetailsActivity.class, 3000);
    }

    @Test
    public void marqueeOpensTheTrailers() throws Exception {
        openHomelandLive();
        // NO_ID limits the search to views without an id, so the marquee's text is picked and not
        // the list row with the same text.
        click(app, View.NO_ID, "春季育儿讲堂");
        app.waitFor(LiveTrailerActivity.class, 3000);
        app.settle(1000);
        // The trailers page lists the upcoming live but not the replay.
        assertNull(find(layout(app.current.getWindow().getDecorView()), R.id.sub_live_trailer_info_name, "绘本故事会回放"));
        click(app, R.id.sub_live_trailer_info_name, "春季育儿讲堂");
        app.waitFor(LiveDetailsActivity.class, 3000);
    }

    @Test
    public void mineListsMyLives() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.current.findViewById(R.id.main_mine).performClick();
        app.settle(1000);
        app.current.findViewById(R.id.fm_main_mydirect_layout).performClick();
        app.waitFor(LiveTypeActivity.class, 3000);
        app.settle(1000);
        assertNotNull(find(layout(app.current.getWindow().getDecorView()), R.id.sub_live_trailer_img_name, "小明的生日会"));
        View row = Ui.row(app.current.getWindow().getDecorView(), "小明的生日会");
        // startsWith allows more text after the begin time in the time field.
        assertTrue(((TextView) row.findViewById(R.id.sub_live_trailer_time)).getText().toString().startsWith("2024-04-08 15:00:00"));
        click(app, R.id.sub_live_trailer_img_name, "大一班公开课");
        app.waitFor(LiveDetailsActivity.class, 3000);
    }

    @Test
    public void aLiveOfMineIsDeleted() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.current.findViewById(R.id.main_mine).performClick();
        app.settle(1000);
        app.current.findViewById(R.id.fm_main_mydirect_layout).performClick();
        app.waitFor(LiveTypeActivity.class, 3000);
        app.settle(1000);
        // The name view's parent is taken as the row that holds the delete control.
        View item = (View) find(layout(app.current.getWindow().getDecorView()), R.id.sub_live_trailer_img_name, "小明的生日会").getParent();
        item.findViewById(R.id.sub_live_trailer_delete).performClick();
        // Confirms in the dialog with its first button; the live then vanishes from the server
        // table and from the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(1000);
        assertNull(app.server.row("lives", "liveid", 4));
        assertNull(find(layout(app.current.getWindow().getDecorView()), R.id.sub_live_trailer_img_name, "小明的生日会"));
    }

    @Test
    public void aCategoryListPagesOnScrollingToItsEnd() throws Exception {
        for (int i = 0; i < 16; i++) { // 16 lives of 父母课堂 (type 19), the oldest last
            // Each copy starts from live 2's row so the other fields stay valid, then gets id 100
            // plus i, type 19, a numbered name and a January date; i = 0 gets 2024-01-01, the
            // oldest.
            JsonObject l = app.server.row("lives", "liveid", 2).deepCopy();
            l.addProperty("liveid", 100 + i);
            l.addProperty("livetype", 19);
            l.addProperty("livename", "父母课堂第" + i + "讲");
            l.addProperty("begintime", String.format("2024-01-%02d 19:00:00", i + 1));
            app.server.table("lives").add(l);
        }
        openHomelandLive();
        app.current.findViewById(R.id.home_live_parents_text).performClick();
        app.waitFor(LiveTypeActivity.class, 3000);
        app.settle(1000);
        RecyclerView list = app.current.findViewById(R.id.pull_view_class_clrcle);
        // Scrolls to the last item, lays out and reports the scroll as idle; the next-page request
        // with page 1 follows, and the all-loaded toast shows no page comes after it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(app.current.getWindow().getDecorView());
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        app.settle(1000);
        assertEquals("1", app.server.lastRequest("interface/live/selectPublicLives.do").s("page"));
        assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // After scrolling to the new end, lecture 0, the oldest, is shown, so the second page was
        // appended below the first.
        assertNotNull(find(layout(app.current.getWindow().getDecorView()), R.id.sub_live_trailer_img_name, "父母课堂第0讲"));
    }

    @Test
    public void classLivesFilterByColumn() throws Exception {
        openClassLives();
        app.current.findViewById(R.id.club_live_common_title_type).performClick();
        PopupWindow columns = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = columns.getContentView().findViewById(R.id.change_top_popwindow_listview);
        assertEquals(3, list.getCount()); // all + the two class columns
        // Picks position 1, the first class column after all; the request then asks for livetype
        // 1.
        list.performItemClick(null, 1, 0);
        app.settle(1000);
        assertEquals("1", app.server.lastRequest("interface/live/selectEduUnitLives.do").s("livetype"));
        click(app, R.id.sub_live_trailer_img_name, "大一班公开课");
        app.waitFor(LiveDetailsActivity.class, 3000);
    }

    /** Picks year and month in the baby tab's month popup and confirms. */
    private void pickMonth(int year, int month) {
        // Opens the month popup from the title's type control, then walks it by index: the first
        // child is a panel whose second child holds the year and month wheels and whose first
        // child's second child is the confirm button.
        app.current.findViewById(R.id.club_live_common_title_type).performClick();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup panel = (ViewGroup) popup.getChildAt(0);
        ViewGroup wheels = (ViewGroup) panel.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(1)).setValue(month);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(1).performClick();
        app.settle(1000);
    }

    @Test
    public void babyLivesByMonthOpenAChildsLives() throws Exception {
        openClassLives();
        app.current.findViewById(R.id.club_live_baby_tab).performClick();
        app.settle(500);
        // April 2017 is refused with a toast naming May 2017 as the earliest allowed month.
        pickMonth(2017, 4);
        assertEquals("时间不能早于2017年5月", ShadowToast.getTextOfLatestToast());
        pickMonth(2024, 4);
        // The accepted pick is sent as a zero-padded year-month string, 2024-04 for year 2024 and
        // month 4.
        assertEquals("2024-04", app.server.lastRequest("interface/teacher/live/selectPersonLiveByEdu.do").s("month"));
        View child = (View) find(layout(app.current.getWindow().getDecorView()), R.id.sub_baby_live_item_name, "张小明").getParent();
        // The child's row shows a live count of 1 for that month; opening it lists that child's
        // lives.
        assertEquals("1", ((TextView) child.findViewById(R.id.sub_baby_live_item_num)).getText().toString());
        click(app, R.id.sub_baby_live_item_name, "张小明");
        app.waitFor(BabyLiveHomeActivity.class, 3000);
        app.settle(1000);
        click(app, R.id.sub_live_trailer_img_name, "小明的生日会");
        app.waitFor(LiveDetailsActivity.class, 3000);
    }
}
