/*
 * Exercises the Messages tab and the screens its rows open. messagesTab logs in once per test,
 * reselects the tab and returns the row list. Tests check each row's latest text and unread badge,
 * follow taps to the target activities and read their intent extras. They also assert on the
 * server's recorded requests and table rows. The message helper builds rows that tests add to the
 * messages table before the tab is first shown, so the new rows appear in the lists.
 */
package com.telvorix.lbt.msg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.netease.nim.uikit.api.SessionActivity;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.sub.club.ClassGroupListActivity;
import com.telvorix.lbt.activity.sub.club.RelatedToMeActivity;
import com.telvorix.lbt.activity.sub.club.SystemNoticeActivity;
import com.telvorix.lbt.activity.sub.club.VideoPlayNoticeActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;
import com.telvorix.lbt.activity.sub.lbt.PersonalHomeActivity;
import com.telvorix.lbt.activity.sub.lbt.ProductionDetailActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J16: the Messages tab's rows, the related-to-me, live-reminder and system-message screens, recent chats. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    private AppDriver app;
    /**
     * Cached after the first login, so repeated messagesTab calls within one test reuse the same
     * main activity instead of logging in again.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    private View messagesTab() throws Exception {
        if (main == null) {
            main = app.login("wanglaoshi", "Wang2024ab");
            app.settle(500);
        }
        // Taps in between open other activities, so current is set back to main before the driver
        // acts on the tab again.
        app.current = main;
        // Tapping main_master before main_contact means every call reselects the messages tab,
        // even when it is already showing.
        main.findViewById(R.id.main_master).performClick();
        main.findViewById(R.id.main_contact).performClick();
        app.settle(800);
        return main.findViewById(R.id.send_mes_list_recyclerview);
    }

    private static boolean badged(View rows, String title) {
        // A row counts as badged only when its new_tip_img is VISIBLE; GONE and INVISIBLE both
        // read as unbadged.
        return Ui.row(rows, title).findViewById(R.id.new_tip_img).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aRowShowsItsLatestMessageAndOpeningItClearsItsBadge() throws Exception {
        View rows = messagesTab();
        Ui.shown(Ui.row(rows, "系统消息"), "乐贝通4.1版本上线");
        assertEquals(true, badged(rows, "系统消息"));
        // The red_point on the tab button shows that at least one row is unread.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_contact).findViewById(R.id.red_point).getVisibility());

        Ui.tapRow(rows, "系统消息");
        app.waitFor(SystemNoticeActivity.class, 3000);
        app.settle(500);
        // Opening the screen marks its type as read on the server: system messages use type "6",
        // and live reminders use "12" further down.
        assertEquals("6", app.server.lastRequest("interface/message/updateMessageStatusByType.do").s("type"));
        Ui.shown(app.current.getWindow().getDecorView(), "乐贝通4.1版本上线");

        rows = messagesTab();
        assertEquals(false, badged(rows, "系统消息"));
        // Only the opened row's badge clears; the notices row stays badged.
        assertEquals(true, badged(rows, "通知公告"));
    }

    @Test
    public void relatedToMeItemsOpenTheirDynamicProductionOrSender() throws Exception {
        // The helper gives type 4 the id 104; themetype "2" with themeid 1 points the vote message
        // at production 1.
        app.server.table("messages").add(message(4, "投了您一票", "2", 1, "我的画"));
        View rows = messagesTab();
        Ui.shown(Ui.row(rows, "与我相关"), "投了您一票");
        Ui.tapRow(rows, "与我相关");
        Activity related = app.waitFor(RelatedToMeActivity.class, 3000);
        app.settle(500);
        assertEquals("1", app.server.row("messages", "id", 2).get("status").getAsString());

        // Each item is clicked through its ll_rootview, and its target is checked by the dynamic,
        // production or sender extra in the intent.
        Ui.row(related.getWindow().getDecorView(), "孩子们玩得真开心").findViewById(R.id.ll_rootview).performClick();
        assertEquals(1, app.waitFor(StatueDetailActivity.class, 3000).getIntent().getIntExtra("dynamicid", 0));
        app.current = related;
        Ui.row(related.getWindow().getDecorView(), "我的画").findViewById(R.id.ll_rootview).performClick();
        assertEquals(1, app.waitFor(ProductionDetailActivity.class, 3000).getIntent().getIntExtra("productionId", 0));
        app.current = related;
        Ui.shown(related.getWindow().getDecorView(), "张小明妈妈").performClick();
        assertEquals(501, app.waitFor(PersonalHomeActivity.class, 3000).getIntent().getIntExtra("senderId", 0));
    }

    @Test
    public void aLiveReminderOpensItsLive() throws Exception {
        // Live reminders carry no themetype, so passing null makes the helper skip that property.
        JsonObject m = message(12, "您关注的赵园长开始直播了", null, 1, "19:00 开播");
        m.addProperty("schoolName", "阳光幼儿园");
        app.server.table("messages").add(m);
        View rows = messagesTab();
        Ui.shown(Ui.row(rows, "直播提醒"), "开始直播了");
        Ui.tapRow(rows, "直播提醒");
        app.waitFor(VideoPlayNoticeActivity.class, 3000);
        app.settle(500);
        assertEquals("12", app.server.lastRequest("interface/message/updateMessageStatusByType.do").s("type"));
        Ui.tapRow(app.current.getWindow().getDecorView(), "开始直播了");
        // The helper's themeid 1 arrives as the liveid extra.
        assertEquals(1, app.waitFor(LiveDetailsActivity.class, 3000).getIntent().getIntExtra("liveid", 0));
    }

    @Test
    public void moreLiveRemindersComeBelowAndAPullStartsAgainFromTheFirstPage() throws Exception {
        for (int i = 0; i < 16; i++) { // a full first page of 15 and one more
            JsonObject m = message(12, "您关注的赵园长开始直播了", null, 1, "19:00 开播");
            // Without this override, every row would get the helper's id of 112, so the rows get
            // 200 to 215 instead.
            m.addProperty("id", 200 + i);
            app.server.table("messages").add(m);
        }
        Ui.tapRow(messagesTab(), "直播提醒");
        Activity notices = app.waitFor(VideoPlayNoticeActivity.class, 3000);
        app.settle(500);
        ListView list = notices.findViewById(R.id.club_fm_growingrecord_xlistview);
        // The last adapter position is the footer, and clicking it asks for the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the "load more" footer
        app.settle(500);
        // Pages are zero-based, so "1" is the second page, which holds the one extra row.
        assertEquals("1", app.server.lastRequest("interface/message/queryMyLiveMessage.do").s("page"));
        assertEquals(16 + 2, list.getAdapter().getCount()); // with the pull header and the footer

        Ui.layout(notices.getWindow().getDecorView());
        Ui.pullDown(list);
        app.settle(500);
        assertEquals("0", app.server.lastRequest("interface/message/queryMyLiveMessage.do").s("page"));
        // The pull reloads page "0" and replaces the rows, so the count falls back to one page of
        // 15 plus the header and footer.
        assertEquals(15 + 2, list.getAdapter().getCount());
    }

    @Test
    public void aRecentClassChatOpensOnlyWhileItsGroupIsOpen() throws Exception {
        Ui.tapRow(messagesTab(), "班级群聊");
        Activity groups = app.waitFor(ClassGroupListActivity.class, 3000);
        app.settle(500);
        Ui.tapRow(groups.getWindow().getDecorView(), "大一班");
        app.waitFor(SessionActivity.class, 3000);

        // Setting open to 0 on unit 101 makes the group-state check for its team report the group
        // as closed.
        app.server.row("eduunits", "value", 101).addProperty("open", 0);
        messagesTab();
        ((View) Ui.shown(main.getWindow().getDecorView(), "聊天").getParent().getParent()).performClick();
        Ui.tapRow(main.findViewById(R.id.sub_friend_chat_viewpager), "team-101");
        app.settle(500);
        assertEquals("该群已关闭", ShadowToast.getTextOfLatestToast());
        // Before opening the chat, the tap asks the server for the group's state using the team
        // id.
        assertEquals("team-101", app.server.lastRequest("interface/message/checkEduUnitGroupState.do").s("outGroupId"));

        // Reopening the unit lets the same tap open the session, with team-101 as its session id.
        app.server.row("eduunits", "value", 101).addProperty("open", 1);
        Ui.tapRow(main.findViewById(R.id.sub_friend_chat_viewpager), "team-101");
        Activity session = app.waitFor(SessionActivity.class, 3000);
        assertEquals("team-101", session.getIntent().getStringExtra(SessionActivity.EXTRA_SESSION_ID));
    }

    /** A message-centre row for teacher 101 as the stand-in keeps them. */
    private JsonObject message(int type, String content, String themetype, int themeid, String themecontent) {
        JsonObject m = new JsonObject();
        // The id is 100 plus the type, so two messages of the same type share an id unless the
        // caller overrides it, as the paging test does.
        m.addProperty("id", 100 + type);
        m.addProperty("_userId", 101);
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("date", "2024-04-08 10:00:00");
        // Status "0" leaves the message unread, so its row shows a badge.
        m.addProperty("status", "0");
        m.addProperty("senderid", 102);
        m.addProperty("senderName", "赵敏");
        m.addProperty("pushlisherName", "王丽");
        m.addProperty("themeid", themeid);
        // When themetype is null, the property is left out rather than written as a JSON null.
        if (themetype != null) m.addProperty("themetype", themetype);
        m.addProperty("themecontent", themecontent);
        return m;
    }
}
