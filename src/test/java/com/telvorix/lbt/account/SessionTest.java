/*
 * Exercises the ways a session ends. A partner sign-on link whose token is refused leads to the
 * login screen. A notice is opened through EmptyActivity with type 2 or 3, as when the session is
 * ended from outside. Logging out from settings is tested with and without pending uploads. Each
 * test drives the UI through its own AppDriver: app.login, app.open, app.waitFor and app.settle.
 * It then checks the stored preferences, the requests app.server recorded, and the push log lines
 * and stopped service that assertSessionCleared reads.
 */
package com.telvorix.lbt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.EmptyActivity;
import com.telvorix.lbt.activity.main.InterfaceActivity;
import com.telvorix.lbt.activity.main.LoginActivity;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.bean.DynamicRecordBean;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.dao.UploadDao;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** Partner sign-on (J5), the forced logout when logged in elsewhere or idle (J6) and logging out (J7). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * Path of the login request. Tests count its hits. A count that stays at 1 after the first
     * login means nothing logged in again automatically.
     */
    private static final String LOGIN = "interface/teacher/user/checkLoginTeacher.do";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Every test gets a fresh driver. start() returns the driver, so it can be created and
        // assigned in one step.
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void aPartnerTokenThatDoesNotPassLeadsToTheLoginScreen() throws Exception {
        // Logging in first leaves saved credentials behind. The test then shows the link does not
        // reuse them.
        app.login("wanglaoshi", "Wang2024ab");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lbt://login?role=6&accesstoken=abc123"));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(InterfaceActivity.class.getName(), target.activityInfo.name);
        // resolveActivity only finds the target. Making the intent explicit lets app.open start
        // exactly that activity.
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        app.open(link);
        app.waitFor(LoginActivity.class, 3000);
        // The link handling must open the login screen with isAuto set to true.
        assertTrue(app.current.getIntent().getBooleanExtra("isAuto", false));
        // After a further second the app is still on the login screen. It has made no login
        // request beyond the one from app.login.
        app.settle(1000);
        assertEquals(LoginActivity.class, app.current.getClass());
        assertEquals(1, app.server.requests(LOGIN).size());
        // The token is turned away without any request to checkHeJiaoYuLoginTeacher.do.
        assertNull(app.server.lastRequest("interface/teacher/user/checkHeJiaoYuLoginTeacher.do"));
    }

    @Test
    public void loggedInElsewhereOnlyAllowsLoggingInAgain() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        // Settling on MainActivity first lets the start tasks finish before the notice appears.
        Activity main = app.waitFor(MainActivity.class, 5000);
        app.settle(500);
        kicked(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With btnSure hidden, btnCancle is the only way out of the notice.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnSure).getVisibility());
        // The back key must leave the notice showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // Clears the log so that assertSessionCleared only sees the push calls made by this
        // logout, not those from the login.
        ShadowLog.clear();
        dialog.findViewById(R.id.btnCancle).performClick();
        app.waitFor(LoginActivity.class, 3000);
        // The login screen must receive the flag value 1002 under BUNDLE_KEY_LOGIN_FLAG.
        assertEquals(1002, app.current.getIntent().getIntExtra("BUNDLE_KEY_LOGIN_FLAG", 0));
        assertTrue(main.isFinishing());
        assertSessionCleared();
        // The selected class id goes back to 0, which is also the default returned when it is
        // absent.
        assertEquals(0, PrefsUtils.getIntPref(app.current, "SELECT_CLASS_ID"));
        app.settle(1000);
        assertEquals(LoginActivity.class, app.current.getClass());
        assertEquals(1, app.server.requests(LOGIN).size());
    }

    @Test
    public void beingIdleShowsItsOwnNotice() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.waitFor(MainActivity.class, 5000);
        // Shows the type 2 notice first, only to capture its text for comparison.
        kicked(2);
        String elsewhere = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
        // The type 3 notice is now the latest dialog, so the following lines read the idle text.
        kicked(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String idle = ((TextView) dialog.findViewById(R.id.content)).getText().toString();
        assertFalse(idle.isEmpty());
        assertNotEquals(elsewhere, idle);
        // The idle notice must not close when the user taps outside it.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.findViewById(R.id.btnCancle).performClick();
        app.waitFor(LoginActivity.class, 3000);
    }

    @Test
    public void loggingOutClearsTheSessionAndTurnsAutoLoginOff() throws Exception {
        // The shared helper opens settings. The logout entry, sub_config_reload, is then clicked
        // on app.current.
        PasswordTest.openSettings(app, "wanglaoshi", "Wang2024ab");
        // Keeps MainActivity, looked up by name through TaskService, so the test can check later
        // that the logout finishes it.
        Activity main = TaskService.findActivity("MainActivity");
        app.current.findViewById(R.id.sub_config_reload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no pending uploads, the plain logout question is shown.
        assertEquals("注销之后您将无法接收到新消息，是否注销乐贝通老师版？", PasswordTest.text(dialog, R.id.sub_more_dialog_text));
        ShadowLog.clear();
        dialog.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.waitFor(LoginActivity.class, 3000);
        assertTrue(main.isFinishing());
        assertSessionCleared();
        assertEquals(0, PrefsUtils.getIntPref(app.current, "SELECT_CLASS_ID"));
        // After logout, the login screen still has the user name filled in, in plain text.
        assertEquals("wanglaoshi", ((EditText) app.current.findViewById(R.id.login_edtUsername)).getText().toString());

        // Relaunching with auto login off must stop at the login screen. The login request count
        // stays at 1.
        app.launch();
        app.waitFor(LoginActivity.class, 10000);
        app.settle(1000);
        assertEquals(1, app.server.requests(LOGIN).size());
    }

    @Test
    public void loggingOutWithUnfinishedUploadsAsksToContinueThem() throws Exception {
        PasswordTest.openSettings(app, "wanglaoshi", "Wang2024ab");
        // Stores one pending dynamic record for student 101, task 3, with an empty attachment
        // list. This makes the logout ask about continuing the uploads instead.
        UploadDao uploads = new UploadDao(app.current);
        DynamicRecordBean pending = new DynamicRecordBean();
        pending.setId("pending-1");
        pending.setStudentId(101);
        pending.setTask(3);
        uploads.insertDynamic(pending, new ArrayList<>());
        app.current.findViewById(R.id.sub_config_reload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到您有未完成的上传是否继续？", PasswordTest.text(dialog, R.id.sub_more_dialog_text));
        dialog.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.waitFor(LoginActivity.class, 3000);
        // After confirming, isUnFinishTask(101) returns 0 for that student.
        assertEquals(0, uploads.isUnFinishTask(101));
        assertFalse(CommonUtils.getBoolean(app.current, "CFG_AUTOLOGIN", true));
        // Unlike the plain logout, SELECT_CLASS_ID ends up as 101, the student id given to the
        // pending record.
        assertEquals(101, PrefsUtils.getIntPref(app.current, "SELECT_CLASS_ID"));
    }

    /** Opens the notice the way the app does when the session ends (type 2: logged in elsewhere, 3: idle). */
    private void kicked(int type) throws Exception {
        Intent intent = new Intent(MainApplication.appContext, EmptyActivity.class);
        intent.putExtra("type", type);
        // The intent is started from the application context rather than an activity, so Android
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        app.open(intent);
    }

    /**
     * Checks three effects of a cleared session. Auto login must be false even though the lookup
     * defaults to true. The push log must show the teacherId_null alias, schoolId_null and
     * stopPush. The next stopped service must be TaskService.
     */
    private void assertSessionCleared() {
        assertFalse(CommonUtils.getBoolean(app.current, "CFG_AUTOLOGIN", true));
        String push = ShadowLog.getLogsForTag("JPushStandIn").toString();
        // The whole log is the failure message. The trailing space after teacherId_null ensures
        // the alias value ends there.
        assertTrue(push, push.contains("alias=teacherId_null ") && push.contains("schoolId_null") && push.contains("stopPush"));
        // Robolectric hands out stopped services in order. Each call returns the earliest stop not
        // yet read.
        assertEquals(TaskService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
