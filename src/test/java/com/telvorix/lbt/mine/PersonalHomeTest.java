/*
 * Exercises a user's personal page, always reached by logging in as user 101 and tapping the
 * avatar on a Home feed item. openPageFromFeed does that navigation, tab finds a page's fragment
 * of a given class and lays it out, tabTitles reads the tab strip's labels and follows reads the
 * follow list stored on the backend's teachers row. A page opened from another user's post
 * (RECIPE, by 102) shows a follow button and three tabs; one opened from user 101's own post
 * (OUTING) shows four tabs, no follow button and delete controls. Each test gets a fresh driver,
 * so follows, deletions and seeded rows don't carry over.
 */
package com.telvorix.lbt.mine;

import static com.telvorix.lbt.Ui.find;
import static com.telvorix.lbt.Ui.layout;
import static com.telvorix.lbt.mine.MineUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.KinderGartenFragment;
import com.telvorix.lbt.activity.fragment.lbt.PersonalHomeDynamicFragment;
import com.telvorix.lbt.activity.fragment.lbt.PersonalHomeLiveFragment;
import com.telvorix.lbt.activity.fragment.lbt.TopicNewFragment;
import com.telvorix.lbt.activity.sub.lbt.PersonalHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J29: a user's personal page opened from an avatar in the Home feed: header, follow, tabs, deleting on one's own page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomeTest {
    private static final String RECIPE = "本周食谱";   // the director's (102) dynamic
    private static final String OUTING = "今天大一班去公园春游啦！"; // the teacher's own (101)
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** Logs the teacher in and taps the avatar on the Home feed item that starts with text. */
    private PersonalHomeActivity openPageFromFeed(String text) throws Exception {
        // app.current is read below for the main screen's fragments, so login must come first.
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1000);
        View home = null;
        // If no KinderGartenFragment is present, home stays null and the lookup below fails.
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof KinderGartenFragment) home = f.getView();
        }
        // The loop after this climbs from the matched text to the RecyclerView's direct child, the
        // feed item, which holds the avatar.
        View row = find(layout(home.findViewById(R.id.pull_view_class_clrcle)), text);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.ietm_main_mine_head).performClick();
        // The long settle lets the page's requests finish before the header and tabs are read.
        PersonalHomeActivity page = app.waitFor(PersonalHomeActivity.class, 3000);
        app.settle(1500);
        // Lays out the whole page once so the header and tab strip hold their loaded values.
        layout(page.getWindow().getDecorView());
        return page;
    }

    /**
     * Returns the first fragment of the page that is an instance of cls, laid out; if none matches
     * it throws an AssertionError naming the class.
     */
    private static <T extends Fragment> View tab(PersonalHomeActivity page, Class<T> cls) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return layout(f.getView());
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * The tab strip's first child holds one TextView per tab; their labels are joined with commas,
     * so three tabs give "动态,直播,作品".
     */
    private static String tabTitles(PersonalHomeActivity page) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) page.findViewById(R.id.sub_personal_home_tabs)).getChildAt(0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) out.append(i > 0 ? "," : "").append(((TextView) strip.getChildAt(i)).getText());
        return out.toString();
    }

    /**
     * Reads the _follows array of the viewer's teachers row and returns false when it is absent.
     * The word-boundary regex matches only the whole number, so for anchor 102 "[102]" matches but
     * "[1020]" does not.
     */
    private boolean follows(int viewer, int anchor) {
        JsonArray f = app.server.row("teachers", "iTeacherId", viewer).getAsJsonArray("_follows");
        return f != null && f.toString().matches(".*\\b" + anchor + "\\b.*");
    }

    @Test
    public void followingATeacherFromTheirPageShowsTheFollowState() throws Exception {
        PersonalHomeActivity page = openPageFromFeed(RECIPE);
        // The page for the RECIPE post must ask for user 102's info, not the viewer's.
        assertEquals(102, app.server.lastRequest("interface/parent/user/findTAMessageInfo.do").i(0, "userId"));
        assertEquals("赵敏", text(page, R.id.sub_personal_home_name));
        TextView follow = page.findViewById(R.id.sub_personal_home_name_follow);
        assertEquals(View.VISIBLE, follow.getVisibility()); // a certified anchor
        assertEquals("+ 加关注", follow.getText().toString());

        // The first tap follows and the second unfollows; each is checked on both the button text
        // and the viewer's stored follow list.
        follow.performClick();
        app.settle(800);
        assertEquals("√ 已关注", follow.getText().toString());
        assertTrue(follows(101, 102));

        follow.performClick();
        app.settle(800);
        assertEquals("+ 加关注", follow.getText().toString());
        assertFalse(follows(101, 102));
    }

    @Test
    public void aFollowedTeachersPageOpensInTheFollowedState() throws Exception {
        // Seeds 101 following 102 before the page opens, so its state must come from the backend.
        app.server.row("teachers", "iTeacherId", 101).add("_follows", com.google.gson.JsonParser.parseString("[102]"));
        PersonalHomeActivity page = openPageFromFeed(RECIPE);
        assertEquals("√ 已关注", text(page, R.id.sub_personal_home_name_follow));
        assertEquals("1", text(page, R.id.sub_personal_home_name_number)); // followers
    }

    @Test
    public void aTeachersPageHasDynamicsLivesAndProductions() throws Exception {
        PersonalHomeActivity page = openPageFromFeed(RECIPE);
        // Another user's page has three tabs, with no collections tab.
        assertEquals("动态,直播,作品", tabTitles(page));
        assertNotNull(find(tab(page, PersonalHomeDynamicFragment.class), RECIPE));
        assertNotNull(find(tab(page, PersonalHomeLiveFragment.class), "春季育儿讲堂"));
        // The lives tab must ask for the page owner's lives (102).
        assertEquals(102, app.server.lastRequest("interface/live/queryTaLiveMessage.do").i(0, "userId"));
        // Productions lists the owner's works only: the work asserted absent here is one that
        // appears on user 101's own page later in this file.
        assertNotNull(find(tab(page, TopicNewFragment.class), "古镇的小桥流水"));
        assertNull(find(tab(page, TopicNewFragment.class), "家乡的油菜花开了"));
    }

    @Test
    public void onesOwnPageHasCollectionsAndNoFollowButton() throws Exception {
        PersonalHomeActivity page = openPageFromFeed(OUTING);
        // One's own page adds a fourth collections tab and hides the follow button.
        assertEquals("动态,直播,作品,收藏", tabTitles(page));
        assertEquals(View.GONE, page.findViewById(R.id.sub_personal_home_name_follow).getVisibility());
        assertEquals("王丽", text(page, R.id.sub_personal_home_name));
    }

    @Test
    public void deletingADynamicFromOnesOwnPage() throws Exception {
        PersonalHomeActivity page = openPageFromFeed(OUTING);
        // Climbs from the post's text to its item view, which holds the more-operations control.
        View row = find(tab(page, PersonalHomeDynamicFragment.class), OUTING);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.iv_class_circle_moreoperate).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "确定删除此条内容么？"));
        // The first dialog button confirms the delete; the settle comes before the toast and
        // backend checks.
        dialog.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(800);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Dynamic 1 is expected to be the OUTING post, so its backend row must be gone.
        assertNull(app.server.row("dynamics", "dynamicid", 1));
        // tab lays the fragment out again, so the removed post must no longer be found in the
        // list.
        assertNull(find(tab(page, PersonalHomeDynamicFragment.class), OUTING));
    }

    @Test
    public void deletingAReplayFromOnesOwnPage() throws Exception {
        PersonalHomeActivity page = openPageFromFeed(OUTING);
        View replay = find(tab(page, PersonalHomeLiveFragment.class), "小明的生日会");
        while (!(replay.getParent() instanceof android.support.v7.widget.RecyclerView)) replay = (View) replay.getParent();
        replay.findViewById(R.id.sub_live_trailer_delete).performClick();
        // Here the button is looked up on the Dialog itself rather than on its window's decor
        // view.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(800);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Live 4 is expected to be the deleted replay.
        assertNull(app.server.row("lives", "liveid", 4));
        assertNull(find(tab(page, PersonalHomeLiveFragment.class), "小明的生日会"));

        // The productions tab lists one's own works without a delete button (that is on "my topics").
        assertNotNull(find(tab(page, TopicNewFragment.class), "家乡的油菜花开了"));
    }
}
