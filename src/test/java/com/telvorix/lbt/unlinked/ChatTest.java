package com.telvorix.lbt.unlinked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.lbt.ClassGroupSetActivity;
import com.telvorix.lbt.activity.sub.club.FriendSampleInfoActivity;
import com.telvorix.lbt.activity.sub.club.PrivateChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The RongCloud conversation screen (on its stand-in) and the group chat settings it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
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

    /** Opens the conversation the way the IM kit's intent does: rong://package/conversation/type?targetId=..&title=.. */
    private Activity conversation(String type, String target, String title) throws Exception {
        // The conversation type becomes the last path segment, and targetId and title are added as
        // query parameters, which the Uri builder encodes.
        Uri uri = Uri.parse("rong://com.telvorix.lbt/conversation/" + type).buildUpon()
                .appendQueryParameter("targetId", target).appendQueryParameter("title", title).build();
        // setClass ties the view intent to the chat activity instead of leaving it to be resolved
        // by its data.
        return app.open(new Intent(Intent.ACTION_VIEW, uri).setClass(app.current, PrivateChatActivity.class));
    }

    private Activity groupSettings(String groupId, String groupName) throws Exception {
        Activity set = app.open(new Intent(app.current, ClassGroupSetActivity.class).putExtra("groupId", groupId).putExtra("groupName", groupName));
        // Waits for the member request to return before the grid is laid out.
        app.settle(800);
        Screens.layout(set);
        return set;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aPrivateConversationShowsThePersonWithoutGroupSettings() throws Exception {
        Activity chat = conversation("private", "102", "赵敏");
        assertEquals("赵敏", text(chat.getWindow().getDecorView(), R.id.common_title_tvCenter));
        // A private chat removes the group-settings button entirely: GONE, not INVISIBLE.
        assertEquals(View.GONE, chat.findViewById(R.id.common_title_btn2).getVisibility());
        // The conversation view's text holds the type and the target id on consecutive lines.
        assertTrue(Screens.text(chat.findViewById(R.id.conversation)).contains("private\n102"));
        chat.findViewById(R.id.common_title_btnBack).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aClassGroupConversationOpensItsSettingsWithTheParents() throws Exception {
        Activity chat = conversation("group", "101", "大一班");
        assertTrue(Screens.text(chat.findViewById(R.id.conversation)).contains("group\n101"));
        chat.findViewById(R.id.common_title_btn2).performClick();
        Activity set = app.waitFor(ClassGroupSetActivity.class, 2000);
        app.settle(800);
        Screens.layout(set);
        assertEquals("大一班", text(set.getWindow().getDecorView(), R.id.class_name));
        // The class group's target id is sent as the eduUnitId parameter.
        assertEquals("101", app.server.lastRequest("interface/message/selectChatUsers.do").s("eduUnitId"));
        GridView members = set.findViewById(R.id.fm_club_attendance_card_leader_class_detail_grid);
        // Class 101 has two members, and the first row's name must start with the expected name.
        assertEquals(2, members.getAdapter().getCount());
        assertTrue(text(members.getChildAt(0), R.id.fm_club_attendance_card_leader_class_detail_gv_item_name).startsWith("张小明"));

        Screens.tapItem(members, 0);
        Activity card = app.waitFor(FriendSampleInfoActivity.class, 2000);
        // Tapping the first member opens that person's card with friendId 501 and userType 2.
        assertEquals(501, card.getIntent().getIntExtra("friendId", 0));
        assertEquals(2, card.getIntent().getIntExtra("userType", 0));
    }

    @Test
    public void theTeachersGroupListsTheSchoolsTeachers() throws Exception {
        // This group id leads to the teachers' query, which is sent with school id 1.
        Activity set = groupSettings("team-staff-1", "老师群聊");
        assertEquals("1", app.server.lastRequest("interface/message/selectChatTeachers.do").s("schoolId"));
        GridView members = set.findViewById(R.id.fm_club_attendance_card_leader_class_detail_grid);
        // Four teachers are listed, and the logged-in teacher comes first.
        assertEquals(4, members.getAdapter().getCount());
        assertEquals("王丽", text(members.getChildAt(0), R.id.fm_club_attendance_card_leader_class_detail_gv_item_name));
    }

    @Test
    public void clearingTheHistoryAsksFirstThenReportsItDone() throws Exception {
        Activity set = groupSettings("101", "大一班");
        set.findViewById(R.id.clean_rel).performClick();
        // Clearing asks for confirmation first, and the confirmation is the latest dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除群的聊天记录吗?", text(confirm.getWindow().getDecorView(), R.id.sub_more_dialog_text));
        // The first button confirms; the dialog then closes and a toast reports that the history
        // was cleared.
        confirm.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(200);
        assertFalse(confirm.isShowing());
        assertEquals("清空完成", ShadowToast.getTextOfLatestToast());
    }
}
