/*
 * Checks that an article collected by user 101 is listed both on the My Collection screen and on
 * the collections tab of one's own personal page, and that a long press there cancels it. setUp
 * starts a fresh driver and seeds exactly one row in the backend's collects table, so each test
 * can finish by asserting that table is empty. Both tests log in, reach a list by a different
 * route and hand it to cancelByLongPress, which finds the row, long-presses it, confirms the
 * dialog and settles before the assertions read the toast and the backend.
 */
package com.telvorix.lbt.mine;

import static com.telvorix.lbt.Ui.find;
import static com.telvorix.lbt.Ui.layout;
import static com.telvorix.lbt.mine.MineUi.mineRow;
import static com.telvorix.lbt.mine.MineUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.lbt.PersonalHomeCollectFragment;
import com.telvorix.lbt.activity.sub.lbt.MyCollectActivity;
import com.telvorix.lbt.activity.sub.lbt.PersonalHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J34 (and J29's collections tab): the articles one has collected; a long press cancels a collection. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {
    /**
     * Each test finds the seeded collection's row by this text in whichever list it opened.
     */
    private static final String ARTICLE = "如何培养孩子的阅读习惯";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        // One collection by user 101 of discover item 1; the later asserts expect discoverid 1 in
        // the cancel request and this table to end up empty.
        app.server.table("collects").add(com.google.gson.JsonParser.parseString(
                "{\"collectid\":1,\"_userId\":101,\"_discoverid\":1,\"_time\":\"2024-04-01 10:00:00\"}").getAsJsonObject());
    }

    @After
    public void tearDown() throws Exception {
        // Pairs with start in setUp, so every test runs on its own driver.
        app.stop();
    }

    /** Long-presses the row that shows text and confirms the "cancel the collection?" dialog. */
    private void cancelByLongPress(View list, String text) {
        // layout's result goes straight into find, which returns the text view showing the text;
        // the loop below climbs to the RecyclerView's direct child, the whole item view.
        View row = find(layout(list), text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // assertTrue fails the test if the item view has no long-click handler that consumed the
        // press.
        assertTrue(row.performLongClick());
        // The long press is expected to have opened a dialog, so the latest dialog is read as the
        // confirmation and must carry its question text.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "确定要取消收藏么"));
        // The first dialog button confirms; the settle after it comes before the toast and backend
        // checks.
        dialog.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(800);
    }

    @Test
    public void myCollectionListsTheArticleAndALongPressCancelsIt() throws Exception {
        Activity main = app.login("wanglaoshi", "Wang2024ab");
        app.settle(500);
        // Opens Mine and taps its collection row, which is expected to start MyCollectActivity.
        mineRow(app, main, R.id.fm_main_mycollect_layout);
        MyCollectActivity collects = app.waitFor(MyCollectActivity.class, 3000);
        app.settle(800);
        assertEquals("我的收藏", text(collects, R.id.common_title_tvCenter));
        // The list request must carry the logged-in user's id as the string "101".
        assertEquals("101", app.server.lastRequest("discover/findMyDCollect.do").s("userId"));

        cancelByLongPress(collects.findViewById(R.id.pull_view_class_clrcle), ARTICLE);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        // i reads discoverid as an int; 1 matches the seeded _discoverid.
        assertEquals(1, app.server.lastRequest("discover/updateCollectStatus.do").i(0, "discoverid"));
        assertTrue(app.server.table("collects").isEmpty());
    }

    @Test
    public void theCollectionsTabOfOnesOwnPageCancelsTooOnALongPress() throws Exception {
        Activity main = app.login("wanglaoshi", "Wang2024ab");
        app.settle(500);
        // One's own page, from one's own post in the Home feed.
        View feed = null;
        // If no KinderGartenFragment is found, feed stays null and the find below fails.
        for (Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.telvorix.lbt.activity.fragment.KinderGartenFragment) feed = f.getView().findViewById(R.id.pull_view_class_clrcle);
        }
        // The same post PersonalHomeTest uses as user 101's own, so its avatar opens one's own
        // page, which has a collections tab.
        View post = find(layout(feed), "今天大一班去公园春游啦！");
        while (!(post.getParent() instanceof RecyclerView)) post = (View) post.getParent();
        // Tapping the avatar inside the post's item is what opens PersonalHomeActivity.
        post.findViewById(R.id.ietm_main_mine_head).performClick();
        PersonalHomeActivity page = app.waitFor(PersonalHomeActivity.class, 3000);
        app.settle(1500);
        View tab = null;
        // The collections tab is only expected on one's own page; tab stays null if it is absent.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalHomeCollectFragment) tab = f.getView();
        }
        cancelByLongPress(tab.findViewById(R.id.sub_fragement_recycler), ARTICLE);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.table("collects").isEmpty());
    }
}
