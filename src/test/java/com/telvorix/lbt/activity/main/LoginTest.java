/*
 * Tests the login screen and the school and role choice that follows. These cover a successful
 * login and what it stores, and the refusals for an empty password, a wrong password, a record
 * without a school and a forced update. They also cover the weak-password prompt, the first-launch
 * shortcut offer, and picking a school for a teacher with several. Each test starts and stops its
 * own AppDriver. The two static helpers at the end, dialogText and texts, are also used by
 * MainTabsTest and StartTest.
 */
package com.telvorix.lbt.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Logging in on the login screen (J2) and choosing the school and role (J3). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void aSeededTeacherLogsInToTheMainScreen() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        assertEquals(MainActivity.class, app.current.getClass());
        // Waits for the title and the class list to fill.
        app.settle(1500);
        assertEquals("大一班", ((TextView) app.current.findViewById(R.id.common_title_center)).getText().toString());
        View list = app.current.findViewById(R.id.pull_view_class_clrcle);
        // Scrolls 600 px down the class list so the item below its header is laid out before texts
        // reads it.
        list.scrollBy(0, 600);
        app.settle(300);
        assertTrue(texts(list).contains("大一班公开课直播"));
        // The stored login name differs from the plain name. DesUtils.decryptDes with the app's
        // key turns it back into the name, and the same holds for the password.
        String saved = CommonUtils.getString2(app.current, "CFG_LOGINNAME", "");
        assertNotEquals("wanglaoshi", saved);
        assertEquals("wanglaoshi", DesUtils.decryptDes(saved, "CHANGEME"));
        assertEquals("Wang2024ab", DesUtils.decryptDes(CommonUtils.getString2(app.current, "CFG_LOGINPASSWORD", ""), "CHANGEME"));
        // The lookup defaults to false, so this passes only if auto login was stored as on.
        assertTrue(CommonUtils.getBoolean(app.current, "CFG_AUTOLOGIN", false));
    }

    @Test
    public void anEmptyPasswordIsRefused() throws Exception {
        // The empty password is caught before any login request is sent. Only the toast appears.
        app.login("wanglaoshi", "");
        assertEquals(LoginActivity.class, app.current.getClass());
        assertEquals("用户名或密码验证为空！", ShadowToast.getTextOfLatestToast());
        assertNull(app.server.lastRequest("/lbt-client-server/interface/teacher/user/checkLoginTeacher.do"));
    }

    @Test
    public void aWrongPasswordGetsTheServersAnswer() throws Exception {
        app.login("wanglaoshi", "Wang2024xx");
        assertEquals(LoginActivity.class, app.current.getClass());
        assertEquals("用户名密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login does not switch auto login on.
        assertFalse(CommonUtils.getBoolean(app.current, "CFG_AUTOLOGIN", false));
    }

    @Test
    public void aTeacherWithoutASchoolIsToldTheRecordIsIncomplete() throws Exception {
        // The user sunlaoshi is seeded without a school, so the login stops with this toast.
        app.login("sunlaoshi", "Sun2024ab");
        assertEquals(LoginActivity.class, app.current.getClass());
        assertEquals("教职工档案信息不全", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForcedNewerVersionBlocksTheLogin() throws Exception {
        // Makes the server report a newer version, 99, marked as forced. The login is then blocked
        // before its request is sent.
        app.server.setNewVersion(99, true);
        app.login("wanglaoshi", "Wang2024ab");
        assertEquals(LoginActivity.class, app.current.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialogText(dialog).startsWith("亲，由于您使用的客户端版本过低"));
        assertNull(app.server.lastRequest("/lbt-client-server/interface/teacher/user/checkLoginTeacher.do"));
    }

    @Test
    public void aWeakPasswordAsksToChangeItAndLaterGoesOn() throws Exception {
        // The password 123456 triggers the weak-password prompt. Its second button, labelled 暂不修改,
        // skips the change and continues to MainActivity.
        app.login("lilaoshi", "123456");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(dialog).startsWith("您的密码过于简单"));
        assertEquals("暂不修改", ((TextView) dialog.findViewById(R.id.sub_more_dialog_btn_2)).getText().toString());
        dialog.findViewById(R.id.sub_more_dialog_btn_2).performClick();
        app.waitFor(MainActivity.class, 5000);
    }

    @Test
    public void theFirstVisitOffersADesktopShortcut() throws Exception {
        // Launching with nothing saved reaches the login screen. There, the shortcut question is
        // asked.
        app.launch();
        app.waitFor(LoginActivity.class, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否创建快捷方式", dialogText(dialog));
        dialog.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The shortcut broadcast is the last one sent after the first button is pressed.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        // The shortcut's own intent must start WelcomeActivity.
        Intent launcher = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
    }

    @Test
    public void aTeacherWithSeveralSchoolsChoosesSchoolAndRole() throws Exception {
        // The user zhaoyuanzhang has several schools, so the login stops on ChooseRoleActivity
        // instead of the main screen.
        app.login("zhaoyuanzhang", "Zhao2024ab");
        assertEquals(ChooseRoleActivity.class, app.current.getClass());
        ListView schools = app.current.findViewById(R.id.lv_school);
        // Item 1 is the second school in the list. The title's right button confirms the choice.
        shadowOf(schools).performItemClick(1);
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(MainActivity.class, 5000);
        // The choice reaches the server as schoolId "2". Role 2 is kept on the logged-in teacher,
        // and 2 is saved as CFG_LASTSCHOOLID.
        assertEquals("2", app.server.lastRequest("interface/teacher/user/selectTeacher.do").s("schoolId"));
        assertEquals(Integer.valueOf(2), ((MainApplication) app.current.getApplication()).getLoginTeacher().getRoleId());
        assertEquals(2, CommonUtils.getInt(app.current, "CFG_LASTSCHOOLID", 0));
    }

    @Test
    public void aSchoolWithoutRolesCannotBeConfirmed() throws Exception {
        // Before logging in, empties the role list of teacher 102's second school in the server
        // data. Confirming that school then has no role to send.
        com.google.gson.JsonObject teacher = app.server.row("teachers", "iTeacherId", 102);
        teacher.getAsJsonArray("_schools").get(1).getAsJsonObject().add("roles", new com.google.gson.JsonArray());
        app.login("zhaoyuanzhang", "Zhao2024ab");
        assertEquals(ChooseRoleActivity.class, app.current.getClass());
        shadowOf((ListView) app.current.findViewById(R.id.lv_school)).performItemClick(1);
        app.current.findViewById(R.id.common_title_right).performClick();
        app.settle(500);
        // Confirming without a role shows a toast and stays on the screen. No selectTeacher
        // request is sent.
        assertEquals("请选择角色", ShadowToast.getTextOfLatestToast());
        assertEquals(ChooseRoleActivity.class, app.current.getClass());
        assertNull(app.server.lastRequest("interface/teacher/user/selectTeacher.do"));
    }

    @Test
    public void backOnTheRoleChoiceForgetsTheChoiceAndAutoLogin() throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        // Back on the role choice finishes the screen. The lookups below use defaults of -1 and
        // true, so both values must have been stored as 0 and false.
        app.current.findViewById(R.id.common_title_btnBack).performClick();
        assertTrue(app.current.isFinishing());
        assertEquals(0, CommonUtils.getInt(app.current, "CFG_LASTSCHOOLID", -1));
        assertFalse(CommonUtils.getBoolean(app.current, "CFG_AUTOLOGIN", true));
    }

    /**
     * Reads the message line of the app's common confirm dialog.
     */
    static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.sub_more_dialog_text)).getText().toString();
    }

    /** The texts of every TextView under a view. */
    static String texts(View v) {
        // A TextView is treated as a leaf and gives its text plus a newline. A ViewGroup joins its
        // children's texts depth first, and any other view gives an empty string. Hidden views are
        // read too.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
