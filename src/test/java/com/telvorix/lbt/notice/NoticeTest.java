/*
 * Robolectric tests of the notice and care-reminder screen, SchoolModuleNotifyWebActivity, which
 * has a received tab 0 and a sent tab 1. loginTeacher and loginDirector save the main activity in
 * home, and openModule always starts from it, so a test can reopen a module after visiting a
 * detail screen. row lays a list out at a large fixed size before searching it, so rows below the
 * visible screen are bound too; MyDynamicTest reuses it. Tests check which read call reaches the
 * server, a failed read, flowers, copying, deleting from the sent tab, and permission to publish.
 */
package com.telvorix.lbt.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.SchoolModuleNotifyWebActivity;
import com.telvorix.lbt.activity.sub.lbt.ReleasestatusActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.server.Req;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14: received and sent notices and care reminders (SchoolModuleNotifyWebActivity). */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private static final String NOTICE = "通知：清明节放假三天，4月7日正常入园。";
    private static final String CARE = "天气转凉，请家长为孩子添加衣物。";
    /**
     * Positions in the Home module grid, not ids.
     */
    private static final int NOTICES = 6, CARES = 9;

    private AppDriver app;
    /**
     * The main activity after login. It must be set before openModule runs, because openModule
     * looks up the grid on it.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.settle(500); // lets the requests of a screen opened last finish before the stand-in stops
        app.stop();
    }

    /** Class teacher 王丽 (role 6, class 101), who receives the seeded notice and care reminder. */
    private void loginTeacher() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1500);
        home = app.current;
    }

    /** Director 赵敏 (school 1, role 1), who sent them. */
    private void loginDirector() throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(MainActivity.class, 10000);
        app.settle(1500);
        home = app.current;
    }

    /** Taps a Home module (6 notices, 9 care reminders) and waits for both tabs to load. */
    private void openModule(int position) throws Exception {
        // Resets the driver to the main screen so the grid lookup and the later waits start from
        // there, even after a detail screen has opened.
        app.current = home;
        GridView grid = home.findViewById(R.id.fm_main_school_module_gridview);
        grid.performItemClick(null, position, position);
        app.waitFor(SchoolModuleNotifyWebActivity.class, 5000);
        app.settle(1500);
    }

    /** The list of tab 0 (received) or 1 (sent). */
    private ViewGroup tab(int index) {
        // The fragment index stands for the tab, so this relies on the order in which the two
        // fragments were added. getView is null if the fragment has no view yet.
        View root = ((FragmentActivity) app.current).getSupportFragmentManager().getFragments().get(index).getView();
        return root.findViewById(R.id.pull_view_class_clrcle);
    }

    /** The row of a list showing {@code content}, or null (the list is laid out tall so that every row exists). */
    static View row(ViewGroup list, String content) {
        // An exact 1080 by 40000 pixel measure and layout make the list bind all its rows, not
        // only those a normal screen would show. Rows that fall beyond 40000 pixels would still be
        // missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_class_circle_content);
            // Children without the content view, such as headers, are skipped. The first child
            // whose text matches exactly is returned.
            if (t != null && content.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void anUnreadNoticeIsMarkedReadOnTheStandInThenOpens() throws Exception {
        loginTeacher();
        openModule(NOTICES);
        View notice = row(tab(0), NOTICE);
        assertNotNull(notice);
        // The row shows how many people received the notice.
        assertEquals("接收人：5人", ((TextView) notice.findViewById(R.id.look_send_list)).getText().toString());

        notice.findViewById(R.id.ll_rootview).performClick();
        StatueDetailActivity detail = app.waitFor(StatueDetailActivity.class, 5000);
        // Opening an unread notice first calls readNotice with dynamic 4 and user 101. It never
        // calls readCare.
        Req read = app.server.lastRequest("interface/dynamic/readNotice.do");
        assertEquals(4, read.i(0, "dynamicid"));
        assertEquals(101, read.i(0, "usersid"));
        assertTrue(app.server.requests("interface/dynamic/readCare.do").isEmpty());
        assertEquals(4, detail.getIntent().getIntExtra("dynamicid", 0));

        // Opened again, the list answers it as read: it opens at once, without another read call.
        openModule(NOTICES);
        row(tab(0), NOTICE).findViewById(R.id.ll_rootview).performClick();
        app.waitFor(StatueDetailActivity.class, 5000);
        // On this second opening the detail gets flagreceive 100, and readNotice has still been
        // called only once.
        assertEquals(100, app.current.getIntent().getIntExtra("flagreceive", 0));
        assertEquals(1, app.server.requests("interface/dynamic/readNotice.do").size());
    }

    @Test
    public void theMessagesRowOpensTheReceivedNotices() throws Exception {
        loginTeacher();
        home.findViewById(R.id.main_contact).performClick();
        app.settle(800);
        ViewGroup rows = home.findViewById(R.id.send_mes_list_recyclerview);
        // Laid out tall, the same way as in row, so every Messages row exists before the titles
        // are compared.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title);
            // The loop does not break, so every row with this title is clicked.
            if (title != null && "通知公告".equals(title.getText().toString())) rows.getChildAt(i).performClick();
        }
        app.waitFor(SchoolModuleNotifyWebActivity.class, 5000);
        app.settle(1500);
        assertEquals("通知公告", ((TextView) app.current.findViewById(R.id.common_title_tvCenter)).getText().toString());
        assertNotNull(row(tab(0), NOTICE));
    }

    @Test
    public void aCareReminderIsMarkedReadThroughTheCareCall() throws Exception {
        loginTeacher();
        openModule(CARES);
        assertEquals("关怀提醒", ((TextView) app.current.findViewById(R.id.common_title_tvCenter)).getText().toString());
        row(tab(0), CARE).findViewById(R.id.ll_rootview).performClick();
        app.waitFor(StatueDetailActivity.class, 5000);
        // The care module marks a reminder read through readCare for dynamic 5 and never calls
        // readNotice.
        assertEquals(5, app.server.lastRequest("interface/dynamic/readCare.do").i(0, "dynamicid"));
        assertTrue(app.server.requests("interface/dynamic/readNotice.do").isEmpty());
    }

    @Test
    public void aNoticeThatCannotBeMarkedReadDoesNotOpen() throws Exception {
        loginTeacher();
        openModule(NOTICES);
        // Removes dynamic 4 from the server after the list has loaded. Its row still shows, but
        // the read call now fails.
        app.server.table("dynamics").remove(app.server.row("dynamics", "dynamicid", 4));
        row(tab(0), NOTICE).findViewById(R.id.ll_rootview).performClick();
        app.settle(1500);
        assertEquals("标记为已读失败", ShadowToast.getTextOfLatestToast());
        // After the failure the notice screen stays in front and no detail activity is started.
        assertTrue(app.current instanceof SchoolModuleNotifyWebActivity);
        assertNull(shadowOf(app.current).getNextStartedActivity());
    }

    @Test
    public void aFlowerOnAReceivedNoticeIsGiven() throws Exception {
        loginTeacher();
        openModule(NOTICES);
        TextView flower = row(tab(0), NOTICE).findViewById(R.id.tv_class_circle_redflower);
        flower.performClick();
        app.settle(1500);
        // The flower request sends the giver's id, 101.
        assertEquals(101, app.server.lastRequest("interface/flower/insertFlowerdynamic.do").i(0, "usersid"));
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // A dialog then shows how many flowers can still be given today.
        assertEquals("今日还可以送出4朵鲜花哦~", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());

        flower.performClick();
        // The second tap is checked without waiting for the server and is refused with a toast.
        assertEquals("已经送过小红花啦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressCopiesTheNotice() throws Exception {
        loginTeacher();
        openModule(NOTICES);
        // A long press on the content copies it to the clipboard and shows a toast.
        row(tab(0), NOTICE).findViewById(R.id.tv_class_circle_content).performLongClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(NOTICE, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("内容已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSentTabShowsWhatTheDirectorPublishedAndItCanBeDeleted() throws Exception {
        loginDirector();
        openModule(NOTICES);
        // The director's received tab lacks this notice. It is on the sent tab, loaded through
        // selectMyNotice with user id 102.
        assertNull(row(tab(0), NOTICE));
        View sent = row(tab(1), NOTICE);
        assertNotNull(sent);
        assertEquals(102, app.server.lastRequest("interface/teacher/dynamic/selectMyNotice.do").i(0, "userid"));

        sent.findViewById(R.id.iv_class_circle_moreoperate).performClick();
        // Button 1 of the dialog deletes the notice. Both the server row and the sent-tab row then
        // disappear.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(1500);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertNull(app.server.row("dynamics", "dynamicid", 4));
        assertNull(row(tab(1), NOTICE));
    }

    @Test
    public void staffPublishFromTheTitleButton() throws Exception {
        loginDirector();
        openModule(CARES);
        app.current.findViewById(R.id.common_title_right).performClick();
        Intent next = shadowOf(app.current).getNextStartedActivity();
        assertEquals(ReleasestatusActivity.class.getName(), next.getComponent().getClassName());
        // Care reminders are published with Sendflag 15.
        assertEquals(15, next.getIntExtra("Sendflag", 0));
    }

    @Test
    public void otherRolesGetNoPermissionToPublish() throws Exception {
        app.login("zhoulaoshi", "Zhou2024ab");
        app.settle(1500);
        // Neither login helper fits this account, so home is saved here before openModule uses it.
        home = app.current;
        openModule(NOTICES);
        app.current.findViewById(R.id.common_title_right).performClick();
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app.current).getNextStartedActivity());
    }
}
