/*
 * Robolectric tests that drive the monitoring module (Home grid position 4) as the director: the
 * hidden-dynamics and hidden-comments tabs, the keyword screen and its limits, refusal for another
 * role, and a push notification that opens the monitor. Each test builds a fresh AppDriver in
 * setUp and stops it in tearDown, so rows a test adds to app.server tables last only for that
 * test. The helpers chain in order: loginDirector reaches Home, tapModule opens a module, tab and
 * texts read the shown rows, and openKeywords and addKeyword drive the keyword screen. Assertions
 * check the screen as well as the requests and rows the fake server holds.
 */
package com.telvorix.lbt.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.SensitiveActivity;
import com.telvorix.lbt.activity.sub.club.SensitiveKeyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J19: public-opinion monitoring (hidden dynamics and comments, sensitive keywords). */
@RunWith(RobolectricTestRunner.class)
public class SensitiveTest {
    /**
     * Made anew for each test; it holds the current activity (app.current), which every view
     * lookup here goes through, and the fake server.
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

    /** Logs the director in (school 1, role 1) and waits for Home. */
    private void loginDirector() throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        // The director's login stops on a role-choice screen, and its right title button carries
        // on to Home; a teacher's login in otherRolesHaveNoAccess goes straight to Home without
        // this step.
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(MainActivity.class, 10000);
        app.settle(1500);
    }

    private void tapModule(int position) {
        GridView grid = app.current.findViewById(R.id.fm_main_school_module_gridview);
        // No row view is passed; the position is given as both position and id, so the grid's item
        // listener picks the module by index (4 here for the monitor).
        grid.performItemClick(null, position, position);
    }

    /** The monitor's tab (0 dynamics, 1 comments). */
    private RecyclerView tab(int index) {
        // Relies on the fragment manager listing the dynamics fragment first and the comments
        // fragment second; both tabs use the same list id, so the fragment has to be picked before
        // the lookup.
        Fragment f = ((FragmentActivity) app.current).getSupportFragmentManager().getFragments().get(index);
        return f.getView().findViewById(R.id.pull_view_class_clrcle);
    }

    private List<String> texts(View list, int id) {
        List<String> out = new ArrayList<>();
        // Reads only laid-out children, not adapter items, and skips any child with no shown
        // TextView of that id. The result can therefore be shorter than the child count: the
        // dynamics tab yields one text while the row that is tapped afterwards is child 1.
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            TextView t = ((android.view.ViewGroup) list).getChildAt(i).findViewById(id);
            if (t != null && t.isShown()) out.add(t.getText().toString());
        }
        return out;
    }

    private void openKeywords() throws Exception {
        loginDirector();
        tapModule(4);
        app.waitFor(SensitiveActivity.class, 10000);
        // The keyword screen is reached from the monitor's right title button, so the monitor must
        // be current before this click.
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(SensitiveKeyActivity.class, 5000);
        app.settle(1000);
    }

    private void addKeyword(String word) {
        ((EditText) app.current.findViewById(R.id.sub_sentivite_key_edit)).setText(word);
        app.current.findViewById(R.id.sub_sentivite_key_add).performClick();
        app.settle(1000);
    }

    @Test
    public void hiddenDynamicIsListedAndShownAgain() throws Exception {
        loginDirector();
        tapModule(4);
        app.waitFor(SensitiveActivity.class, 10000);
        app.settle(2000);
        RecyclerView list = tab(0);
        assertEquals(List.of("这个老师太坏了"), texts(list, R.id.sub_sensitive_list_item_desc));
        // The row's ignore button opens a confirm dialog, and only its first button sends the
        // request.
        list.getChildAt(1).findViewById(R.id.sub_notify_list_item_ignore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(1500);
        // The request carries the id as the string "8", while the row lookup that follows uses the
        // number 8.
        assertEquals("8", app.server.lastRequest("interface/dynamic/showDynamic.do").s("dynamicId"));
        // After showDynamic.do the server row no longer carries _hidden, and the refreshed tab
        // shows no rows.
        assertNull(app.server.row("dynamics", "dynamicid", 8).get("_hidden"));
        assertTrue(texts(tab(0), R.id.sub_sensitive_list_item_desc).isEmpty());
    }

    @Test
    public void hiddenCommentIsListedWithItsWords() throws Exception {
        // Seeded before login so the first load of the comments tab sees it; _schoolId 1 and
        // _hidden 1 put it in the director's hidden list.
        app.server.table("comments").add(JsonParser.parseString("{commentid:90, dynamicid:1, content:'你是骗子', senderId:502,"
                + " sender:'刘小红爸爸', stime:'2024-04-07 09:00:00', _schoolId:1, _hidden:1}").getAsJsonObject());
        loginDirector();
        tapModule(4);
        app.waitFor(SensitiveActivity.class, 10000);
        app.settle(2000);
        assertEquals(List.of("你是骗子"), texts(tab(1), R.id.sub_sensitive_list_item_desc));
        // The stored keywords go to the server joined by a comma in list order.
        assertEquals("太坏,骗子", app.server.lastRequest("interface/teacher/dynamic/selectHiddenCommons.do").s("keywords"));
    }

    @Test
    public void keywordAddedShowsInTheListAndCanBeDeleted() throws Exception {
        openKeywords();
        ListView list = app.current.findViewById(R.id.sub_sentivite_key_list);
        addKeyword("吵闹");
        // The two existing keywords come first and the new one is appended, both on screen and as
        // a row in the server's keywords table.
        assertEquals(List.of("太坏", "骗子", "吵闹"), texts(list, R.id.sub_sentivite_key_list_item_key));
        assertEquals("吵闹", app.server.row("keywords", "keywordsname", "吵闹").get("keywordsname").getAsString());

        // Deleting the first row, followed by the dialog's first button, removes that keyword from
        // the list and from the server.
        list.getChildAt(0).findViewById(R.id.sub_sentivite_key_list_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(1000);
        assertEquals(List.of("骗子", "吵闹"), texts(list, R.id.sub_sentivite_key_list_item_key));
        assertNull(app.server.row("keywords", "keywordsname", "太坏"));
    }

    @Test
    public void keywordMustBeTwoToFiveLettersDigitsOrChinese() throws Exception {
        openKeywords();
        // Each value breaks one rule: one character is too short, six are too long, and '#' is not
        // a letter, digit or Chinese character. All three are refused before any request is sent.
        for (String bad : new String[] {"a", "abcdef", "ab#"}) {
            addKeyword(bad);
            assertEquals("请输入2-5个只能是字母、数字和汉字的字符", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(app.server.requests("interface/keywords/addKeywords.do").isEmpty());
    }

    @Test
    public void atMostTenKeywords() throws Exception {
        // Adds ids 3 to 10, eight rows, to the two keywords already stored, so the school has ten
        // and the next one is refused on the device.
        for (int i = 3; i <= 10; i++) app.server.table("keywords").add(JsonParser.parseString("{keywordsid:" + i + ", keywordsname:'词" + i + "', _schoolId:1}").getAsJsonObject());
        openKeywords();
        addKeyword("吵闹");
        assertEquals("关键字最多10条", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.requests("interface/keywords/addKeywords.do").isEmpty());
    }

    @Test
    public void otherRolesHaveNoAccess() throws Exception {
        app.login("zhoulaoshi", "Zhou2024ab");
        app.waitFor(MainActivity.class, 10000);
        app.settle(1500);
        tapModule(4);
        // The module tap is answered with a toast and the monitor never becomes current.
        app.follow(1000);
        assertEquals("无权限管理", ShadowToast.getTextOfLatestToast());
        assertFalse(app.current instanceof SensitiveActivity);
    }

    @Test
    public void pushSource7OpensTheMonitorForItsClass() throws Exception {
        loginDirector();
        // Source 7 is the notification that opens the monitor; target 102 is passed on as the
        // class to query, which the eduunitids check at the end confirms.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        // Package and category address the broadcast to this app's notification receiver.
        push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.addCategory("com.telvorix.lbt");
        push.putExtra("cn.jpush.android.EXTRA", "{\"source\":\"7\",\"target\":\"102\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        app.waitFor(SensitiveActivity.class, 5000);
        app.settle(1500);
        assertEquals("102", app.server.lastRequest("interface/teacher/dynamic/selectHiddenDynamic.do").s("eduunitids"));
    }
}
