/*
 * Checks the school micro-site and the attendance entry reached from the Home tab as a teacher.
 * home() logs in, waits for MainActivity and returns its KinderGartenFragment. Tests then tap
 * either that fragment's title-bar right button for the micro-site, or cell 2 of the school module
 * grid for attendance. Web screens are checked by the URL last loaded in the wv_vip WebView. The
 * micro-site pages are also fetched to check their HTML. Some tests change server data or the
 * package manager before calling home(), so those changes are in place when the screens load.
 */
package com.telvorix.lbt.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.KinderGartenFragment;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.AttendanceActivity;
import com.telvorix.lbt.activity.sub.club.ProfileActivity;
import com.telvorix.lbt.activity.sub.club.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J22 attendance and J23 the school micro-site. */
@RunWith(RobolectricTestRunner.class)
public class SchoolSiteTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /**
     * Returns the first KinderGartenFragment among MainActivity's fragments, and fails the test
     * with an AssertionError if no such fragment exists.
     */
    private Fragment home() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.waitFor(MainActivity.class, 10000);
        app.settle(1500);
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof KinderGartenFragment) return f;
        }
        throw new AssertionError("no Home tab");
    }

    /**
     * Reads wv_vip from whatever activity is current, so it must be called after waitFor has moved
     * the driver onto the web screen.
     */
    private String webUrl() {
        return shadowOf((WebView) app.current.findViewById(R.id.wv_vip)).getLastLoadedUrl();
    }

    /** What the stand-in serves at a URL (as the WebView would fetch it). */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void withoutBannersTheSiteShowsItsDefaultPicture() throws Exception {
        // Removes the banner list from school 1's row before login, so the site has nothing for
        // its pager.
        app.server.row("schools", "id", 1).remove("_banners");
        home().getView().findViewById(R.id.common_title_right).performClick();
        Activity site = app.waitFor(ProfileActivity.class, 5000);
        app.settle(1000);
        // With no banners, the pager is hidden and the default ImageView is shown with a drawable
        // set.
        assertFalse(site.findViewById(R.id.club_school_introduce_viewpager).isShown());
        ImageView picture = site.findViewById(R.id.club_school_introduce_default);
        assertTrue(picture.isShown());
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void micrositeShowsTheBannerAndOpensTheSixPages() throws Exception {
        home().getView().findViewById(R.id.common_title_right).performClick();
        Activity site = app.waitFor(ProfileActivity.class, 5000);
        app.settle(1000);
        assertTrue(((ViewPager) site.findViewById(R.id.club_school_introduce_viewpager)).isShown());
        // The indicator panel under the pager is expected to hold two children.
        assertEquals(2, ((LinearLayout) site.findViewById(R.id.club_school_introduce_pos_panel)).getChildCount());

        int[] entries = {R.id.club_school_introduce_introduce, R.id.club_school_introduce_news, R.id.club_school_introduce_edu,
                R.id.club_school_introduce_teacher, R.id.club_school_introduce_huodong, R.id.club_school_introduce_zszl};
        String[] pages = {"school/findBySchoolId.do?schoolId=1", "schoolnews/toSchoolNews.do?schoolId=1&type=1",
                "schoolnews/findSchoolEduNews.do?schoolId=1&type=2", "faculty/toFaculty.do?schoolId=1",
                "schoolnews/findSchoolActivities.do?schoolId=1&type=3", "school/findRecruit.do?schoolId=1"};
        String[] titles = {"学校简介", "学校新闻", "特色教育", "师资力量", "校园活动", "招生信息"};
        // entries, pages and titles line up by index. app.current is reset each time because
        // waitFor has moved it onto the previous WebViewActivity.
        for (int i = 0; i < entries.length; i++) {
            app.current = site;
            site.findViewById(entries[i]).performClick();
            app.waitFor(WebViewActivity.class, 5000);
            // Each page URL is the server's base URL followed by the path with school 1's id and,
            // for news pages, the type 1, 2 or 3.
            assertEquals(app.server.url() + pages[i], webUrl());
            String html = fetch(webUrl());
            // Passing the HTML as the message shows the page body when the title or the school
            // name is missing.
            assertTrue(html, html.contains(titles[i]) && html.contains("阳光幼儿园"));
        }
        // No screen asked the server for a path it has no handler for.
        assertTrue(app.server.unhandled().isEmpty());
    }

    @Test
    public void attendanceOpensItsWebPage() throws Exception {
        home();
        ((GridView) app.current.findViewById(R.id.fm_main_school_module_gridview)).performItemClick(null, 2, 2);
        app.waitFor(AttendanceActivity.class, 5000);
        assertEquals("http://www.school-portal.example/mobile/eduinfoAttendance.html", webUrl());
    }

    @Test
    public void attendanceOpensTheCompanionAppWhenInstalled() throws Exception {
        ComponentName companion = new ComponentName("com.telvorix.educationinformation", "com.telvorix.educationinformation.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers the companion's launcher activity before login, so the app finds it installed
        // when the attendance cell is tapped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(companion);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(companion, launcher);
        home();
        ((GridView) app.current.findViewById(R.id.fm_main_school_module_gridview)).performItemClick(null, 2, 2);
        // The attendance cell starts the companion's launcher component instead of the web page.
        assertEquals(companion, shadowOf(app.current).getNextStartedActivity().getComponent());
    }
}
