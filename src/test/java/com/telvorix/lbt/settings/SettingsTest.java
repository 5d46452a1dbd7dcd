/*
 * Works through the settings screen end to end: each test logs in, opens the Mine tab and its
 * settings row through openSettings, then uses one entry. The feedback tests type into the form,
 * press the title's right button, and check the toast, the row app.server stored and the recorded
 * request. The help and protocol test checks the URL the web view loaded. The cache tests create
 * files on the shadowed external storage and check which ones survive. The switch test gives a
 * dynamic a video, turns the warning on, fakes a mobile connection and taps the video in the Home
 * feed. It relies on main, which openSettings fills in.
 */
package com.telvorix.lbt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonParser;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.KinderGartenFragment;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.UploadActivity;
import com.telvorix.lbt.activity.sub.club.VideoPlayingActivity;
import com.telvorix.lbt.activity.sub.club.WebViewActivity;
import com.telvorix.lbt.activity.sub.lbt.ConfigActivity;
import com.telvorix.lbt.activity.sub.lbt.FeedBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings (J36): help and protocol pages, feedback, the cache, the upload records and the video warning switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The path the feedback form posts to; the refused cases assert that no request to it was
     * recorded.
     */
    private static final String FEEDBACK = "interface/parent/user/insertUserFeedBack.do";
    private AppDriver app;
    /**
     * Set by openSettings and used by videoTile and the switch test to get back to the Home feed;
     * it stays null until openSettings has run.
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

    @Test
    public void feedbackReachesTheServer() throws Exception {
        openFeedback();
        type(R.id.sub_feedback_contentEdit, "希望增加夜间模式");
        type(R.id.sub_feedback_emailEdit, "wang@school.example");
        // The title's right button submits the form, and the content and the address are validated
        // before anything is sent.
        app.current.findViewById(R.id.common_title_right).performClick();
        app.settle(1000);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The stored feedback row is looked up by its email column, and its content must equal
        // what was typed.
        assertEquals("希望增加夜间模式", app.server.row("feedback", "email", "wang@school.example").get("content").getAsString());
        // The request must carry the logged-in teacher's user id, 101.
        assertEquals("101", app.server.lastRequest(FEEDBACK).s("userId"));
        // After a successful submission the content field is emptied.
        assertEquals("", text(R.id.sub_feedback_contentEdit));
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        openFeedback();
        // Only spaces counts as empty, so the content is trimmed before the check.
        type(R.id.sub_feedback_contentEdit, "   ");
        type(R.id.sub_feedback_emailEdit, "wang@school.example");
        app.current.findViewById(R.id.common_title_right).performClick();
        app.settle(500);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // Null here means that no request to the feedback path was recorded at all.
        assertNull(app.server.lastRequest(FEEDBACK));
    }

    @Test
    public void feedbackWithABadEmailIsRefused() throws Exception {
        openFeedback();
        type(R.id.sub_feedback_contentEdit, "希望增加夜间模式");
        // An address without an @ is refused by the format check before any request is made.
        type(R.id.sub_feedback_emailEdit, "wang.school.example");
        app.current.findViewById(R.id.common_title_right).performClick();
        app.settle(500);
        assertEquals("邮箱格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(app.server.lastRequest(FEEDBACK));
    }

    @Test
    public void helpAndProtocolOpenTheirPages() throws Exception {
        Activity config = openSettings();
        config.findViewById(R.id.sub_config_help).performClick();
        app.waitFor(WebViewActivity.class, 3000);
        assertEquals("http://help.schoolapp.example", loadedUrl());
        // waitFor made the help page current, so current is pointed back at the settings screen
        // before the second row is tapped.
        app.current = config;
        config.findViewById(R.id.sub_config_protocol).performClick();
        app.waitFor(WebViewActivity.class, 3000);
        assertEquals("http://www.schoolapp.example/share/user_protocol.html", loadedUrl());
        // The protocol page also receives its title in the ModuleName extra.
        assertEquals("用户使用协议", app.current.getIntent().getStringExtra("ModuleName"));
    }

    @Test
    public void clearingTheCacheDeletesThisTeachersFolders() throws Exception {
        Activity config = openSettings();
        // Storage must report mounted, or the clear is refused, as the next test shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The two 101 folders belong to the logged-in teacher and must be emptied; the file under
        // 103 must be kept.
        File mine = file("lebeitong/image/101/a.jpg"), video = file("lebeitong/video/101/b.mp4"), other = file("lebeitong/image/103/c.jpg");
        config.findViewById(R.id.sub_config_cache).performClick();
        // The cache row asks for confirmation first, and the dialog's first button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(mine.exists());
        assertFalse(video.exists());
        assertTrue(other.exists());
    }

    @Test
    public void withoutAnSdCardTheCacheIsNotCleared() throws Exception {
        Activity config = openSettings();
        // Without a card the row shows a toast at once and deletes nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        File mine = file("lebeitong/image/101/a.jpg");
        config.findViewById(R.id.sub_config_cache).performClick();
        assertEquals("未检测到SD卡，无法清除缓存", ShadowToast.getTextOfLatestToast());
        assertTrue(mine.exists());
    }

    @Test
    public void theUploadRecordsRowOpensTheUploadList() throws Exception {
        openSettings().findViewById(R.id.sub_config_uploadrecord).performClick();
        app.waitFor(UploadActivity.class, 3000);
    }

    @Test
    public void theSwitchMakesAClassCircleVideoWarnOnMobileData() throws Exception {
        // Gives dynamic 2 a resource of resType 2, so that its Home-feed row shows a video tile.
        app.server.row("dynamics", "dynamicid", 2).add("res", JsonParser.parseString("[{\"resType\":2,\"dynamicid\":2,"
                + "\"path\":\"{base}lbt-client-server/files/seed-spring-video.mp4\",\"thumbpath\":\"\"}]"));
        Activity config = openSettings();
        ToggleButton toggle = config.findViewById(R.id.sub_config_switch);
        // The warning is off by default, and the click turns it on.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        ConnectivityManager cm = (ConnectivityManager) config.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fakes a connected mobile network, so the play path takes its mobile-data branch.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The main activity holds the Home feed that contains the row.
        app.current = main;
        View video = videoTile("小明今天");
        // Clears earlier toasts so that the assertion sees only the toast raised by this tap.
        ShadowToast.reset();
        video.performClick();
        app.waitFor(VideoPlayingActivity.class, 3000);
        assertEquals("您处于2G/3G/4G网络环境中，请注意流量使用", ShadowToast.getTextOfLatestToast());
    }

    /** The video tile of the Home feed's row whose text starts with text. */
    private View videoTile(String text) {
        // Picks the Home fragment out of the main activity's fragments; if there are several, the
        // last match wins.
        KinderGartenFragment home = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof KinderGartenFragment) home = (KinderGartenFragment) f;
        }
        RecyclerView rv = home.getView().findViewById(R.id.pull_view_class_clrcle);
        // Measures and lays out the list at 1080 by 40000 px, so the RecyclerView binds enough
        // rows that the wanted one is a child; without a layout it would have no children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView c = rv.getChildAt(i).findViewById(R.id.tv_class_circle_content);
            // Matches the row by the start of its content text and returns that row's video image
            // view.
            if (c != null && c.getText().toString().startsWith(text)) return rv.getChildAt(i).findViewById(R.id.iv_class_clrcle_vedio);
        }
        // Reached when no laid-out row's content starts with the given text.
        throw new AssertionError("no row " + text);
    }

    private File file(String path) throws Exception {
        // The path is relative to the external storage root, which is the same place the cache
        // tests inspect.
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        // Creates an empty file, so that exists() can later show whether the clear removed it.
        new FileOutputStream(f).close();
        return f;
    }

    private String loadedUrl() {
        // Returns the last URL the shadowed web view was asked to load.
        return shadowOf((WebView) app.current.findViewById(R.id.wv_vip)).getLastLoadedUrl();
    }

    private void type(int id, String text) {
        ((EditText) app.current.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    private void openFeedback() throws Exception {
        openSettings().findViewById(R.id.sub_config_feedback).performClick();
        app.waitFor(FeedBackActivity.class, 3000);
    }

    /** From the start: logs in and opens the settings through the Mine tab's settings row. */
    private Activity openSettings() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        main = app.waitFor(MainActivity.class, 5000);
        // Waits for the main screen's first loads to finish before switching to the Mine tab.
        app.settle(1000);
        main.findViewById(R.id.main_mine).performClick();
        app.settle(500);
        main.findViewById(R.id.fm_main_mine_setting).performClick();
        return app.waitFor(ConfigActivity.class, 3000);
    }
}
