/*
 * Robolectric tests of the SMS box opened from the Home module grid. A received SMS can be
 * collected once, and a sent SMS lists its recipients and can be searched by name. smsBox finds
 * the module by its label, not its position, and returns the SmsManageActivity once it has loaded.
 * Each check uses a toast, a row on screen, or what app.server stored or received.
 */
package com.telvorix.lbt.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.SendMessListActivity;
import com.telvorix.lbt.activity.sub.lbt.SmsManageActivity;
import com.telvorix.lbt.bean.response.RoleModuleBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18: the SMS box (received / sent), collecting an SMS, the recipients of a sent one. */
@RunWith(RobolectricTestRunner.class)
public class SmsBoxTest {
    /**
     * The seeded SMS text, used to find its row in both the received list and the sent list.
     */
    private static final String SMS = "清明节放假三天";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** Home module "my SMS". */
    private Activity smsBox() throws Exception {
        // Lets the grid load its modules before getCount is read; read too early, the count can be
        // zero and nothing is clicked.
        app.settle(500);
        GridView modules = app.current.findViewById(R.id.fm_main_school_module_gridview);
        for (int i = 0; i < modules.getCount(); i++) {
            // Clicks with a null view. The loop does not stop at the first match, so every item
            // with this label is clicked.
            if ("我的短信".equals(((RoleModuleBean) modules.getItemAtPosition(i)).getName())) modules.performItemClick(null, i, i);
        }
        Activity box = app.waitFor(SmsManageActivity.class, 3000);
        app.settle(800);
        return box;
    }

    @Test
    public void aReceivedSmsIsCollectedOnceAndThenSaysItAlreadyIs() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        View row = Ui.row(smsBox().getWindow().getDecorView(), SMS);
        Ui.shown(row, "赵敏");
        row.findViewById(R.id.collect_tv).performClick();
        app.settle(500);
        assertEquals("短信收藏成功", ShadowToast.getTextOfLatestToast());
        // The first collect adds one row. The second tap only shows a refusal, and the table still
        // holds exactly one row.
        assertEquals(1, app.server.table("smscollect").size());
        row.findViewById(R.id.collect_tv).performClick();
        app.settle(500);
        assertEquals("此短信已收藏过", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.server.table("smscollect").size());
    }

    @Test
    public void aSentSmsListsItsRecipientsAndFindsOneByName() throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        // The director's login stops on the role screen, and this button confirms the role before
        // MainActivity opens.
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(MainActivity.class, 3000);
        Activity box = smsBox();
        // shown returns the matching view, so the sent tab can be clicked in the same step.
        Ui.shown(box.getWindow().getDecorView(), "我发送的").performClick();
        Ui.row(box.getWindow().getDecorView(), SMS).findViewById(R.id.look_send_list).performClick();
        Activity receivers = app.waitFor(SendMessListActivity.class, 3000);
        app.settle(500);
        View list = receivers.findViewById(R.id.send_mes_list_recyclerview);
        Ui.shown(list, "王丽");
        // A parent recipient's row also shows that parent's phone number.
        Ui.shown(Ui.row(list, "张小明妈妈"), "13800000501");

        receivers.findViewById(R.id.common_title_btnSearch).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        EditText input = search.findViewById(R.id.club_friend_chat_search_dialog_text);
        input.setText("小明");
        // The search runs when Enter is pressed. It sends the typed name to the server, and the
        // dialog's result list then shows only the matches.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        app.settle(500);
        assertEquals("小明", app.server.lastRequest("interface/teacher/message/selectBySmsSendIDAndName.do").s("name"));
        View results = search.findViewById(R.id.pull_view_dialog);
        Ui.shown(results, "张小明妈妈");
        // find returns null when no view shows the text, which proves the other recipient was
        // filtered out.
        assertNull(Ui.find(results, "王丽"));
    }
}
