/*
 * Robolectric tests that drive the contact book, a contact's card and the class group chat list
 * through the app started by AppDriver. Each test checks both the screens and what app.server
 * received or stored. openRow and principal are shared navigation steps: principal logs in,
 * confirms the role screen and waits for MainActivity, and openRow must then run while the main
 * screen is in front. Where the app would dial or open a chat, the card checks inspect the intent
 * it starts, not a real call or chat.
 */
package com.telvorix.lbt.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.nim.uikit.api.SessionActivity;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.ClassGroupListActivity;
import com.telvorix.lbt.activity.sub.club.FriendSampleInfoActivity;
import com.telvorix.lbt.activity.sub.club.MainContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J17: the contact book, a contact's card with "message" and "phone", and the class group chats. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * A new driver is built before each test and stopped after it. Every helper reads the screen
     * in front through app.current, so a navigation step must wait for the next activity before
     * the test uses it.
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

    /** From the Messages tab, taps the row with this title. */
    private void openRow(String title) throws Exception {
        // Switches to the Messages tab first. The row list is looked up on app.current, so this
        // only works while the main screen is in front.
        app.current.findViewById(R.id.main_contact).performClick();
        // Gives the tab time to fill its rows before tapRow searches them by title.
        app.settle(800);
        Ui.tapRow(app.current.findViewById(R.id.send_mes_list_recyclerview), title);
    }

    /** Logs in as the principal: school 1, role 1 (园长), the first choice on the role screen. */
    private void principal() throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        // This account stops on a role screen. The title's right button confirms the first role,
        // and only after that does MainActivity open.
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(MainActivity.class, 3000);
    }

    private static String text(Activity a, int id) {
        // The cast is unchecked, so the id must name a TextView in that activity. Otherwise a
        // ClassCastException is thrown, or a NullPointerException if the view is missing.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aContactFoundByNameShowsItsCardAndOpensASession() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        openRow("通讯录");
        app.waitFor(MainContactActivity.class, 3000);
        app.current.findViewById(R.id.common_title_btnSearch).performClick();
        // The search button shows a dialog, not an activity, so the test reaches it through the
        // latest dialog Robolectric recorded.
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.club_friend_chat_search_dialog_text)).setText("赵");
        // One typed character is enough for the matching contact to appear in the dialog's result
        // list.
        Ui.tapRow(search.findViewById(R.id.club_friend_chat_search_dialog_list), "赵敏");
        Activity card = app.waitFor(FriendSampleInfoActivity.class, 3000);
        app.settle(500);
        assertEquals("赵敏", text(card, R.id.tv_name));
        // A staff card shows all of the contact's roles joined by spaces. The absent check that
        // follows confirms that no age text is shown for this contact.
        assertEquals("园长 班主任 管理员", text(card, R.id.tv_two));
        Ui.absent(card.getWindow().getDecorView(), "岁");

        card.findViewById(R.id.btn_phone).performClick();
        // Under Robolectric the dial intent is only recorded, not run. The next started activity
        // is therefore ACTION_DIAL with the contact's number as a tel: URI.
        Intent dial = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000102", dial.getDataString());

        card.findViewById(R.id.btn_message).performClick();
        Activity session = app.waitFor(SessionActivity.class, 3000);
        // For a staff contact the session id is the plain id string.
        assertEquals("102", session.getIntent().getStringExtra(SessionActivity.EXTRA_SESSION_ID));
    }

    @Test
    public void aColleagueFromTheStaffListWithoutANumberCannotBePhoned() throws Exception {
        // Blanks this teacher's phone on the server before login, so the card later loads an empty
        // number.
        app.server.row("teachers", "iTeacherId", 103).addProperty("phone", "");
        app.login("zhoulaoshi", "Zhou2024ab"); // staff only: no children tab in front of the staff list
        openRow("通讯录");
        Activity contacts = app.waitFor(MainContactActivity.class, 3000);
        ExpandableListView staff = contacts.findViewById(R.id.fm_friend_contact_list);
        // Group 1 of the staff list must be expanded before its member rows exist to be tapped.
        Ui.shown(staff, "园务办公室");
        staff.expandGroup(1);
        Ui.tapRow(staff, "李娜");
        Activity card = app.waitFor(FriendSampleInfoActivity.class, 3000);
        app.settle(500);
        assertEquals("李娜", text(card, R.id.tv_name));
        card.findViewById(R.id.btn_phone).performClick();
        // Because the number is empty, no dial intent is started and the card only shows a toast.
        assertEquals("暂无好友电话号码信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChildsCardListsItsParentsToChatWith() throws Exception {
        principal();
        openRow("通讯录");
        Activity contacts = app.waitFor(MainContactActivity.class, 3000);
        app.settle(300);
        ExpandableListView list = contacts.findViewById(R.id.fm_friend_contact_list);
        // Group 0 holds parent rows. Tapping one opens the child's card, so the name shown is the
        // child's, not the parent's.
        list.expandGroup(0);
        Ui.tapRow(list, "张小明妈妈");
        Activity card = app.waitFor(FriendSampleInfoActivity.class, 3000);
        app.settle(500);
        assertEquals("张小明", text(card, R.id.tv_name));
        assertEquals("大一班", text(card, R.id.tv_class));
        // The expected age is the current calendar year minus 2019, so the expected text moves
        // with the clock instead of being fixed.
        assertEquals((java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2019) + "岁", text(card, R.id.tv_child_age));
        // A child cannot be messaged directly. A chat goes through a parent's relation icon in the
        // list below.
        assertEquals(View.GONE, card.findViewById(R.id.btn_message).getVisibility());
        Ui.row(card.findViewById(R.id.parents_relation_recyclerview), "爸爸").findViewById(R.id.relation_img).performClick();
        // A parent's session id joins a phone number and an id with an underscore, unlike the
        // plain id used on a staff card.
        assertEquals("13800000511_501", app.waitFor(SessionActivity.class, 3000).getIntent().getStringExtra(SessionActivity.EXTRA_SESSION_ID));
    }

    @Test
    public void aPrincipalSwitchesAClassChatOffAndItIsThenClosed() throws Exception {
        principal();
        openRow("班级群聊");
        Activity groups = app.waitFor(ClassGroupListActivity.class, 3000);
        app.settle(500);
        // The switch lives inside each class row, so the test finds the row by its label and then
        // the toggle within it.
        ToggleButton toggle = Ui.row(groups.getWindow().getDecorView(), "中一班").findViewById(R.id.sub_config_switch);
        assertEquals(true, toggle.isChecked());
        toggle.performClick();
        app.settle(500);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Switching off sends status "0" to the change call, and class 102's server row then
        // records open as 0.
        assertEquals("0", app.server.lastRequest("interface/message/changeChatStatus.do").s("status"));
        assertEquals(0, app.server.row("eduunits", "value", 102).get("open").getAsInt());

        // The closed class now only shows a toast. The class that is still open opens a session
        // whose id has a team- prefix.
        Ui.tapRow(groups.getWindow().getDecorView(), "中一班");
        assertEquals("该群已关闭", ShadowToast.getTextOfLatestToast());
        Ui.tapRow(groups.getWindow().getDecorView(), "大一班");
        assertEquals("team-101", app.waitFor(SessionActivity.class, 3000).getIntent().getStringExtra(SessionActivity.EXTRA_SESSION_ID));
    }

    @Test
    public void aClassTeacherCannotSwitchGroupsAndAClosedOneSaysSo() throws Exception {
        // Closes class 101 on the server before login, so the group list already loads it as
        // closed.
        app.server.row("eduunits", "value", 101).addProperty("open", 0);
        app.login("wanglaoshi", "Wang2024ab");
        openRow("班级群聊");
        Activity groups = app.waitFor(ClassGroupListActivity.class, 3000);
        app.settle(500);
        View row = Ui.row(groups.getWindow().getDecorView(), "大一班");
        // For a class teacher the switch is hidden entirely, while the principal's rows show it.
        assertEquals(View.GONE, row.findViewById(R.id.sub_config_switch).getVisibility());
        Ui.tapRow(groups.getWindow().getDecorView(), "大一班");
        assertEquals("该群已关闭", ShadowToast.getTextOfLatestToast());
    }
}
