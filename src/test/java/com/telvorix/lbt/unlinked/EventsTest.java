/*
 * Opens the events screens directly by intent after login: the list, an event's two-page detail
 * with a vote grid, the vote web page in its running and ended forms, and the sign-up form. Each
 * list row's target depends on its event: the first opens the vote page with isVote set, the
 * second opens the join screen, and the third starts nothing. On the vote page, the URL and isOver
 * extras decide what loads and what the button does; an empty URL loads the bundled error page and
 * shows the event as ended. Before each later tap, current is pointed back at the list, because
 * waitFor moves it to the screen it waited for.
 */
package com.telvorix.lbt.unlinked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.sub.club.ActivityJoinMainActivity;
import com.telvorix.lbt.activity.sub.club.ActivityMainActivity;
import com.telvorix.lbt.activity.sub.club.ActivitySignActivity;
import com.telvorix.lbt.activity.sub.club.ActivityVoteWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Events: the list, an event's detail and vote tabs, the vote page and the sign-up form (screens no code starts). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        app.login("wanglaoshi", "Wang2024ab");
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsItsEventsAndARunningOneOpensItsPage() throws Exception {
        Activity list = app.open(new Intent(app.current, ActivityMainActivity.class));
        ListView rows = list.findViewById(R.id.pull_list);
        Screens.layout(list);
        // Header and footer views are subtracted, so only the three event rows are counted.
        assertEquals(3, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertEquals("累计9999人报名", ((TextView) rows.getChildAt(1).findViewById(R.id.sub_activity_list_item_count)).getText().toString());
        Screens.tapItem(rows, 0);
        Activity vote = app.waitFor(ActivityVoteWebActivity.class, 2000);
        // The first event is a running vote, so its page opens with isVote true.
        assertEquals(true, vote.getIntent().getBooleanExtra("isVote", false));

        // waitFor left current on the vote page, so it is pointed back at the list before the next
        // tap.
        app.current = list;
        Screens.tapItem(rows, 1);
        app.waitFor(ActivityJoinMainActivity.class, 2000);

        app.current = list;
        Screens.tapItem(rows, 2);
        // The third row starts no activity, so the shadow has no started activity to return.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void anEventShowsItsDetailAndItsVoteGrid() throws Exception {
        Activity join = app.open(new Intent(app.current, ActivityJoinMainActivity.class));
        app.settle(300);
        ViewPager pager = join.findViewById(R.id.sub_activity_join_main_viewpager);
        // The pager has two pages: the detail web view and the vote grid.
        assertEquals(2, pager.getAdapter().getCount());
        WebView detail = join.findViewById(R.id.wv_vip);
        // With no address given, the detail web view ends on the bundled error page.
        assertEquals("file:///android_asset/error.html", shadowOf(detail).getLastLoadedUrl());
        GridView grid = Ui.first(pager, GridView.class);
        // The grid holds 21 entries, and Screens.layout is needed before the first child's name
        // and vote count can be read.
        assertEquals(21, grid.getAdapter().getCount());
        Screens.layout(join);
        assertEquals("小明 10号", ((TextView) grid.getChildAt(0).findViewById(R.id.fm_activity_sign_vote_grid_item_name)).getText().toString());
        assertEquals("100票", ((TextView) grid.getChildAt(0).findViewById(R.id.fm_activity_sign_vote_grid_item_count)).getText().toString());
    }

    @Test
    public void aRunningVotePageLoadsItsAddressAndOpensTheSignUpForm() throws Exception {
        // A running vote page: isOver is false, isVote is true, and the page is served by
        // app.server.
        Intent page = new Intent(app.current, ActivityVoteWebActivity.class).putExtra("URL", app.server.url() + "lbt-client-server/html/ad/1.html")
                .putExtra("isOver", false).putExtra("isVote", true);
        Activity vote = app.open(page);
        assertEquals(app.server.url() + "lbt-client-server/html/ad/1.html", shadowOf((WebView) vote.findViewById(R.id.sub_activity_vote_web)).getLastLoadedUrl());
        Button action = vote.findViewById(R.id.sub_activity_vote_btn);
        // A running event's button offers sign-up, and clicking it opens the sign-up form.
        assertEquals("立即报名", action.getText().toString());
        action.performClick();
        app.waitFor(ActivitySignActivity.class, 2000);
    }

    @Test
    public void anEndedEventSaysSoAndOffersNoSignUp() throws Exception {
        // Only an empty URL is passed, so the page loads the error asset and shows the event as
        // ended.
        Activity vote = app.open(new Intent(app.current, ActivityVoteWebActivity.class).putExtra("URL", ""));
        assertEquals("file:///android_asset/error.html", shadowOf((WebView) vote.findViewById(R.id.sub_activity_vote_web)).getLastLoadedUrl());
        Button action = vote.findViewById(R.id.sub_activity_vote_btn);
        assertEquals("活动已结束", action.getText().toString());
        action.performClick();
        // Clicking the ended event's button starts nothing.
        assertNull(shadowOf(vote).getNextStartedActivity());
    }

    @Test
    public void theSignUpFormShowsTheTeacherAndWantsANameAndAPhone() throws Exception {
        Activity sign = app.open(new Intent(app.current, ActivitySignActivity.class));
        // The form comes filled in with the teacher's name and school.
        assertEquals("王丽", text(sign, R.id.sub_activity_sign_name));
        assertEquals("阳光幼儿园", text(sign, R.id.sub_activity_sign_school));
        ((EditText) sign.findViewById(R.id.sub_activity_sign_et_name)).setText("王丽");
        sign.findViewById(R.id.common_title_right).performClick();
        assertEquals("您没有填写名称或者电话号码", ShadowToast.getTextOfLatestToast());
    }
}
