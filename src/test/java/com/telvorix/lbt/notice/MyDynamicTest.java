/*
 * Robolectric tests of the dynamic lists that share MyDynamicActivity: homework and recipes from
 * the Home module grid, the user's own dynamics from the Mine tab, another teacher's page, and the
 * new-message list. openModule clicks a grid position and waits for MyDynamicActivity. list and
 * title read app.current, so they must follow a finished navigation. Rows are found with
 * NoticeTest.row, which lays a list out tall so that every row is bound. Checks cover request
 * parameters, toasts, started intents and rows gone after a delete.
 */
package com.telvorix.lbt.notice;

import static com.telvorix.lbt.notice.NoticeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.KinderGartenFragment;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.MyDynamicActivity;
import com.telvorix.lbt.activity.sub.club.NewMessageWebActivity;
import com.telvorix.lbt.activity.sub.lbt.PersonalHomeActivity;
import com.telvorix.lbt.activity.sub.lbt.ReleasestatusActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.server.Req;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J15: homework, recipes, my dynamics, another teacher's dynamics, new messages. */
@RunWith(RobolectricTestRunner.class)
public class MyDynamicTest {
    private static final String HOMEWORK = "亲子作业：和爸爸妈妈一起种一盆绿植。";
    private static final String RECIPE = "本周食谱：周一 南瓜粥、清蒸鱼；周二 小米饭、番茄炒蛋。";
    /**
     * These are positions in the Home school-module grid, not ids, so any change in the grid's
     * order moves them.
     */
    private static final int HOMEWORKS = 7, RECIPES = 8;

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.settle(500); // lets the requests of a screen opened last finish before the stand-in stops
        app.stop();
    }

    private void loginTeacher() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        // Waits long enough for the Home module grid and the feed to load before a test taps them.
        app.settle(1500);
    }

    private MyDynamicActivity openModule(int position) throws Exception {
        GridView grid = app.current.findViewById(R.id.fm_main_school_module_gridview);
        // Item click by position with a null view, the same way NoticeTest opens its modules.
        grid.performItemClick(null, position, position);
        MyDynamicActivity a = app.waitFor(MyDynamicActivity.class, 5000);
        app.settle(1500);
        return a;
    }

    private ViewGroup list() {
        return app.current.findViewById(R.id.pull_view_class_clrcle);
    }

    private String title() {
        return ((TextView) app.current.findViewById(R.id.common_title_tvCenter)).getText().toString();
    }

    @Test
    public void theHomeworkListShowsTheTeachersHomework() throws Exception {
        loginTeacher();
        openModule(HOMEWORKS);
        assertEquals("幼儿作业", title());
        assertNotNull(row(list(), HOMEWORK));
        Req r = app.server.lastRequest("interface/teacher/dynamic/selectMyTask.do");
        // For this class teacher, both the user id and the class id are sent as 101.
        assertEquals(101, r.i(0, "userid"));
        assertEquals(101, r.i(0, "eduUnitId"));
    }

    @Test
    public void theRecipeListShowsTheClassRecipeAndTakesAFlower() throws Exception {
        loginTeacher();
        openModule(RECIPES);
        assertEquals("幼儿食谱", title());
        row(list(), RECIPE).findViewById(R.id.tv_class_circle_redflower).performClick();
        app.settle(1500);
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // The flower request names dynamic 3, the one whose row was tapped.
        assertEquals(3, app.server.lastRequest("interface/flower/insertFlowerdynamic.do").i(0, "dynamicid"));
    }

    @Test
    public void theHomeworkListLoadsMorePagesOfFifteen() throws Exception {
        // Copies seeded dynamic 6 sixteen times with ids 101 to 116, each with its own content and
        // stime. Together with the seeded homework that makes 17, more than one page of fifteen.
        for (int i = 1; i <= 16; i++) {
            JsonObject d = app.server.row("dynamics", "dynamicid", 6).deepCopy();
            d.addProperty("dynamicid", 100 + i);
            d.addProperty("content", "作业" + i);
            d.addProperty("stime", String.format("2024-05-%02d 08:00:00", i));
            app.server.table("dynamics").add(d);
        }
        loginTeacher();
        openModule(HOMEWORKS);
        RecyclerView list = (RecyclerView) list();
        // Scrolling to the last adapter item is what triggers loading the next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        app.settle(1500);
        // The last homework request asks for page 1, the page the scroll loaded.
        assertEquals(1, app.server.lastRequest("interface/teacher/dynamic/selectMyTask.do").i(0, "page"));
        // 15 rows plus the 2 left over make 17, and 17 plus the 3 extra items give 20. The toast
        // reports that loading is complete.
        assertEquals(17 + 3, list.getAdapter().getItemCount()); // + refresh header, header view, footer
        assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownHomeworkCanBeDeletedButTakesNoFlower() throws Exception {
        loginTeacher();
        openModule(HOMEWORKS);
        View homework = row(list(), HOMEWORK);
        // A flower cannot be given to one's own post; the click only shows a toast.
        homework.findViewById(R.id.tv_class_circle_redflower).performClick();
        assertEquals("不能送给自己小红花哦！", ShadowToast.getTextOfLatestToast());

        homework.findViewById(R.id.iv_class_circle_moreoperate).performClick();
        // Button 1 of the more-operations dialog deletes the dynamic here.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(1500);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The row is gone both from the server table and from the shown list.
        assertNull(app.server.row("dynamics", "dynamicid", 6));
        assertNull(row(list(), HOMEWORK));
    }

    @Test
    public void staffPublishHomeworkFromTheTitleButton() throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(MainActivity.class, 10000);
        app.settle(1500);
        openModule(HOMEWORKS);
        app.current.findViewById(R.id.common_title_right).performClick();
        Intent next = shadowOf(app.current).getNextStartedActivity();
        assertEquals(ReleasestatusActivity.class.getName(), next.getComponent().getClassName());
        // Homework publishing passes Sendflag 11 to ReleasestatusActivity, whereas the care module
        // in NoticeTest passes 15.
        assertEquals(11, next.getIntExtra("Sendflag", 0));
    }

    @Test
    public void otherRolesGetNoPermissionToPublishRecipes() throws Exception {
        app.login("zhoulaoshi", "Zhou2024ab");
        app.settle(1500);
        openModule(RECIPES);
        app.current.findViewById(R.id.common_title_right).performClick();
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
        // Without permission, only a toast appears and no activity is started.
        assertNull(shadowOf(app.current).getNextStartedActivity());
    }

    @Test
    public void myDynamicsShowTheTeachersOwnPosts() throws Exception {
        loginTeacher();
        app.current.findViewById(R.id.main_mine).performClick();
        // The user's own dynamics are opened from the Mine tab, not from the module grid.
        app.current.findViewById(R.id.fm_main_myactivity_layout).performClick();
        app.waitFor(MyDynamicActivity.class, 5000);
        app.settle(1500);
        assertEquals("我的动态", title());
        assertEquals(101, app.server.lastRequest("interface/dynamic/selectMyDynamic.do").i(0, "userid"));
        assertNotNull(row(list(), HOMEWORK));
        // This other seeded dynamic must not appear in the user's own list.
        assertNull(row(list(), "小明今天学会了自己系鞋带。"));
    }

    @Test
    public void anotherTeachersDynamicsShowOnTheirPage() throws Exception {
        loginTeacher();
        // Home feed: the director's recipe for the class; her avatar opens her page.
        View home = null;
        // The home feed is a fragment of the main activity, so its view is found by scanning the
        // support fragments. If no KinderGartenFragment is attached, home stays null and the next
        // line throws.
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof KinderGartenFragment) home = f.getView();
        }
        // The avatar in the recipe row opens its author's personal page.
        row(home.findViewById(R.id.pull_view_class_clrcle), RECIPE).findViewById(R.id.ietm_main_mine_head).performClick();
        app.waitFor(PersonalHomeActivity.class, 5000);
        app.settle(1500);
        Req r = app.server.lastRequest("interface/dynamic/selectTaDynamic.do");
        assertEquals(102, r.i(0, "userid"));
        // The request names the page owner as userid and the viewer as curUserId.
        assertEquals(101, r.i(0, "curUserId"));
        // The page's first fragment holds the list of that author's dynamics.
        View page = ((FragmentActivity) app.current).getSupportFragmentManager().getFragments().get(0).getView();
        assertNotNull(row(page.findViewById(R.id.sub_fragement_recycler), RECIPE));
    }

    @Test
    public void theMessageListOfMyDynamicsOpensTheDynamic() throws Exception {
        loginTeacher();
        app.current.findViewById(R.id.main_mine).performClick();
        app.current.findViewById(R.id.fm_main_myactivity_layout).performClick();
        app.waitFor(MyDynamicActivity.class, 5000);
        // The first commit hides this "消息列表" title button on one's own page; its click still leads here.
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(NewMessageWebActivity.class, 5000);
        app.settle(1500);
        // Child 1 is taken because the list begins with a header item, as the paging test's count
        // shows.
        View row = ((ViewGroup) list()).getChildAt(1);
        assertEquals("评论您: ", ((TextView) row.findViewById(R.id.tv_newmessage_type)).getText().toString());
        assertEquals("孩子们玩得真开心！", ((TextView) row.findViewById(R.id.tv_message_content)).getText().toString());
        row.findViewById(R.id.rl_check_dynamic).performClick();
        StatueDetailActivity detail = app.waitFor(StatueDetailActivity.class, 5000);
        // The detail opens with the id of the dynamic the message is about.
        assertEquals(1, detail.getIntent().getIntExtra("dynamicid", 0));
    }
}
