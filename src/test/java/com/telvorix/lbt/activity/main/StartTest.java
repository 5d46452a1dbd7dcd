/*
 * Tests what happens after the launcher. WelcomeActivity requests an ad of type 4 and loads its
 * image. It then goes to the login screen, the main screen or the role choice, or stops on a
 * dialog. Which one depends on what an earlier login saved and what the server now returns. Tests
 * that need saved state call app.login first and then app.launch again. The count of
 * checkLoginTeacher requests then shows whether the splash logged in by itself. For example, 2
 * means one login from the login screen and one from the splash.
 */
package com.telvorix.lbt.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.common.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: launcher, splash with the stand-in's ad, then the next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
    public void withNothingSavedTheSplashLeadsToLogin() throws Exception {
        app.launch();
        assertEquals(WelcomeActivity.class, app.current.getClass());
        app.settle(1000);
        // The ad request must ask for type "4".
        assertEquals("4", app.server.lastRequest("interface/teacher/appAd/selectAllAd.do").s("type"));
        assertTrue(app.current.findViewById(R.id.welcome_ad).hasOnClickListeners());
        // The ad image file is fetched once.
        assertEquals(1, app.server.requests("files/ad-welcome.png").size());
        // After the download the view holds something other than a ColorDrawable.
        assertFalse(((ImageView) app.current.findViewById(R.id.welcome_ad)).getDrawable() instanceof ColorDrawable);
        app.waitFor(LoginActivity.class, 10000);
    }

    @Test
    public void savedCredentialsLogInFromTheSplash() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.launch();
        app.waitFor(MainActivity.class, 10000);
        // The two requests are one from app.login and one from the splash. The splash's request
        // uses the saved name.
        assertEquals(2, app.server.requests("interface/teacher/user/checkLoginTeacher.do").size());
        assertEquals("wanglaoshi", app.server.lastRequest("interface/teacher/user/checkLoginTeacher.do").s("loginName"));
    }

    @Test
    public void aSavedSchoolAndRoleAmongSeveralIsLoggedInAgain() throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        // Picks the second school and confirms it, which saves the choice for the next launch.
        shadowOf((ListView) app.current.findViewById(R.id.lv_school)).performItemClick(1);
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(MainActivity.class, 5000);
        app.launch();
        app.waitFor(MainActivity.class, 10000);
        // The splash sends selectTeacher again with the saved school 2 without asking. This makes
        // two requests in all.
        assertEquals(2, app.server.requests("interface/teacher/user/selectTeacher.do").size());
        assertEquals("2", app.server.lastRequest("interface/teacher/user/selectTeacher.do").s("schoolId"));
        assertEquals(Integer.valueOf(2), ((MainApplication) app.current.getApplication()).getLoginTeacher().getiSchoolId());
    }

    @Test
    public void withSeveralSchoolsAndNoSavedChoiceTheSplashAsksForOne() throws Exception {
        // Without a confirmed choice, nothing is saved, so the splash opens ChooseRoleActivity
        // again.
        app.login("zhaoyuanzhang", "Zhao2024ab");
        assertEquals(ChooseRoleActivity.class, app.current.getClass());
        app.launch();
        app.waitFor(ChooseRoleActivity.class, 10000);
    }

    @Test
    public void aRoleOtherThanTheSavedOneLeadsToTheLoginScreen() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        // After login, changes the role value of teacher 101's first school to 5 in the server
        // data. The saved role then no longer matches what the server returns.
        com.google.gson.JsonObject school = app.server.row("teachers", "iTeacherId", 101).getAsJsonArray("_schools").get(0).getAsJsonObject();
        school.getAsJsonArray("roles").get(0).getAsJsonObject().addProperty("value", 5);
        app.launch();
        app.waitFor(LoginActivity.class, 10000);
        // The splash did send its own login (count 2) but still ended on the login screen.
        assertEquals(2, app.server.requests("interface/teacher/user/checkLoginTeacher.do").size());
    }

    @Test
    public void aForcedNewerVersionStopsTheSplash() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.server.setNewVersion(99, true);
        app.launch();
        // After app.follow(5000) the splash is still the current screen, with the update dialog
        // showing.
        app.follow(5000);
        assertEquals(WelcomeActivity.class, app.current.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(LoginTest.dialogText(dialog).startsWith("亲，由于您使用的客户端版本过低"));
        // Only the login from app.login was made. The splash did not log in.
        assertEquals(1, app.server.requests("interface/teacher/user/checkLoginTeacher.do").size());
    }

    @Test
    public void aWeakSavedPasswordAsksToChangeIt() throws Exception {
        // The first login skips the password change to reach MainActivity. The weak password is
        // then saved for the splash.
        app.login("lilaoshi", "123456");
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_2).performClick();
        app.waitFor(MainActivity.class, 5000);
        app.launch();
        app.follow(5000);
        assertEquals(WelcomeActivity.class, app.current.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(LoginTest.dialogText(dialog).startsWith("您的密码过于简单"));
        // The prompt from the splash offers the same skip button, which again leads to
        // MainActivity.
        dialog.findViewById(R.id.sub_more_dialog_btn_2).performClick();
        app.waitFor(MainActivity.class, 5000);
    }
}
