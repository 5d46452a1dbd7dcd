/*
 * Each test starts logged in as wanglaoshi on MainActivity. One test checks the work done after
 * login: departments and friends stored locally, the icons request, the red point, the IM account,
 * and the push alias and tags. The other checks the first content of the Home, contacts, dynamic
 * and mine tabs; dynamic has three inner pages. Both tests end by requiring app.server.unhandled()
 * to be empty, meaning every request the app made was matched. When it is not empty, that list is
 * the failure message.
 */
package com.telvorix.lbt.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.component.im.ImHelper;
import com.telvorix.lbt.dao.DeptDao;
import com.telvorix.lbt.dao.FriendDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** MainActivity after the login: its start tasks and the first page of each of its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        app.login("wanglaoshi", "Wang2024ab");
        app.waitFor(MainActivity.class, 5000);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void theStartTasksRun() throws Exception {
        // Four seconds lets the start tasks finish before their results are read.
        app.settle(4000);
        // Two departments are stored locally. Friends for user 101 are read as page 1 with a size
        // of 10.
        assertEquals(2, new DeptDao(app.current).queryAllDepts().size());
        assertEquals("赵敏", new FriendDao(app.current).getFriendsByUserId(101, 1, 10).get(0).getFriendName());
        assertTrue(app.server.lastRequest("interface/teacher/dynamic/selectIcons.do") != null);
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.red_point).getVisibility());
        // The IM account is the teacher id 101 as a string.
        assertEquals("101", ImHelper.getUserAccount());
        String push = ShadowLog.getLogsForTag("JPushStandIn").toString();
        assertTrue(push, push.contains("alias=teacherId_101 "));
        // The push tags include school 1, department 11 and user type 1.
        assertTrue(push, push.contains("schoolId_1") && push.contains("deptId_11") && push.contains("UserType_1"));
        assertTrue(app.server.unhandled().toString(), app.server.unhandled().isEmpty());
    }

    @Test
    public void eachTabShowsItsFirstPage() throws Exception {
        app.settle(1500);
        assertEquals("王丽", text(R.id.tv_first_name));
        // Any number of flowers matches, for example "小红花 3".
        assertTrue(text(R.id.tv_first_red_flower).matches("小红花 \\d+"));
        assertTrue(((GridView) app.current.findViewById(R.id.fm_main_school_module_gridview)).getAdapter().getCount() > 0);

        app.current.findViewById(R.id.main_contact).performClick();
        app.settle(1500);
        // Reuses LoginTest.texts to read every text under the contacts list.
        assertTrue(LoginTest.texts(app.current.findViewById(R.id.send_mes_list_recyclerview)).contains("通讯录"));

        app.current.findViewById(R.id.main_dynamic).performClick();
        app.settle(1500);
        // The dynamic tab holds a pager. Each inner page is scrolled past its header before its
        // text is checked.
        View pager = app.current.findViewById(R.id.sub_sms_manage_viewpager);
        assertShows(pager.findViewById(R.id.home_live_xrecycleview), 600, "热门推荐");
        // The indicator is a sibling of the pager, so it is found through the pager's parent. Its
        // first child holds the tab views; child 1 and child 2 open the second and third pages.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((View) pager.getParent()).findViewById(R.id.sub_sms_manage_indicator)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        app.settle(1500);
        assertShows(pager.findViewById(R.id.pull_view_class_clrcle), 500, "#我的家乡美#古镇的小桥流水");
        tabs.getChildAt(2).performClick();
        app.settle(1500);
        // The third page needs a 1700 px scroll before its item is laid out.
        assertShows(pager.findViewById(R.id.pull_view), 1700, "如何培养孩子的阅读习惯");

        app.current.findViewById(R.id.main_mine).performClick();
        app.settle(1500);
        View mine = app.current.findViewById(R.id.personal_scrollView);
        assertEquals("王丽", ((TextView) mine.findViewById(R.id.fm_main_mine_name)).getText().toString());
        // The count shows as digits followed by 朵, for example "12朵".
        assertTrue(text(R.id.tv_person_myredflower).matches("\\d+朵"));
        assertTrue(app.server.unhandled().toString(), app.server.unhandled().isEmpty());
    }

    /** Scrolls a list down by px (past its header) and checks that it shows the text. */
    private void assertShows(View list, int px, String text) {
        // The list may only create rows once they come into view, so it is scrolled first and
        // given 300 ms to settle.
        list.scrollBy(0, px);
        app.settle(300);
        String shown = LoginTest.texts(list);
        assertTrue(shown, shown.contains(text));
    }

    private String text(int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }
}
