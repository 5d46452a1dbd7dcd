package com.telvorix.lbt.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.lbt.ReleasestatusWithVedioActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J10: posting a class-circle dynamic from the Home "+". */
@RunWith(RobolectricTestRunner.class)
public class DynamicPostTest {
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().resetAppStatics().start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void aTextAndPhotoDynamicShowsAtTheTopOfTheFeed() throws Exception {
        MainActivity main = (MainActivity) app.login("wanglaoshi", "Wang2024ab");
        ReleasestatusWithVedioActivity post = openComposer(app);
        ((EditText) post.findViewById(R.id.et_releasest_status)).setText("今天的手工课");
        pickPhoto(app, post, PNG);
        post.findViewById(R.id.common_title_right).performClick();
        app.settle(2000);

        assertTrue(post.isFinishing());
        JsonObject top = app.server.table("dynamics").get(app.server.table("dynamics").size() - 1);
        String url = top.getAsJsonArray("res").get(0).getAsJsonObject().get("path").getAsString();
        String key = url.substring(url.lastIndexOf('/') + 1);
        assertEquals(app.server.url() + "lbt-client-server/files/" + key, url);
        assertArrayEquals(PNG, app.server.file(key));
        app.current = main;
        System.out.println("DBG feed reqs " + app.server.requests("interface/teacher/dynamic/selectDynamicInfo.do").size());
        assertEquals("今天的手工课", firstFeedItemText(main));
        assertEquals(View.GONE, main.findViewById(R.id.fm_main_kindergarden_upload_error).getVisibility());
    }

    @Test
    public void aTextOnlyDynamicIsPublishedAtOnce() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        ReleasestatusWithVedioActivity post = openComposer(app);
        ((EditText) post.findViewById(R.id.et_releasest_status)).setText("明天春游");
        post.findViewById(R.id.common_title_right).performClick();
        app.settle(1000);

        System.out.println("DBG toasts " + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast() + " pub " + app.server.requests("interface/teacher/dynamic/public.do"));
        assertTrue(post.isFinishing());
        assertNull(app.server.lastRequest(""));
        assertEquals("明天春游", app.server.lastRequest("interface/teacher/dynamic/public.do").json.get("content").getAsString());
    }

    @Test
    public void aSensitiveWordIsRefusedWithItsMessage() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        ReleasestatusWithVedioActivity post = openComposer(app);
        ((EditText) post.findViewById(R.id.et_releasest_status)).setText("这个人是骗子");
        post.findViewById(R.id.common_title_right).performClick();
        app.settle(1000);

        assertEquals("您输入的内容包含敏感词，请重新编辑后发送", ShadowToast.getTextOfLatestToast());
        assertTrue(!post.isFinishing());
    }

    @Test
    public void nothingToPostIsRefused() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        ReleasestatusWithVedioActivity post = openComposer(app);
        post.findViewById(R.id.common_title_right).performClick();

        assertEquals("请您填写内容或选择相册或选择视频", ShadowToast.getTextOfLatestToast());
        assertNull(app.server.lastRequest("interface/teacher/dynamic/public.do"));
    }

    /** Home "+" and the "class circle" row of the add dialog. */
    static ReleasestatusWithVedioActivity openComposer(AppDriver app) throws Exception {
        app.current.findViewById(R.id.main_release_1).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "班级圈");
        return app.waitFor(ReleasestatusWithVedioActivity.class, 3000);
    }

    /** Puts an image in the app's Pictures folder, ticks it in the picker and hands the pick back to the caller. */
    static void pickPhoto(AppDriver app, Activity caller, byte[] image) throws Exception {
        File dir = caller.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "craft.png"))) {
            out.write(image);
        }
        caller.findViewById(R.id.up_load_img).performClick();
        PictureSelectorActivity picker = app.waitFor(PictureSelectorActivity.class, 3000);
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getChildAt(0), 0, 0);
        clickText(picker.getWindow().getDecorView(), "完成");
        returnResult(app, caller, picker);
    }

    /** Delivers a finished activity's result to the activity that started it for a result. */
    static void returnResult(AppDriver app, Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        app.current = caller;
    }

    /** The text of the first item the Home feed shows (laid out tall enough to show it below the header). */
    static String firstFeedItemText(MainActivity main) {
        RecyclerView feed = main.findViewById(R.id.pull_view_class_clrcle);
        feed.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 480, 4000);
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView content = feed.getChildAt(i).findViewById(R.id.tv_class_circle_content);
            System.out.println("DBG child " + i + " " + feed.getChildAt(i) + " " + (content == null ? null : content.getText()));
            if (content != null) return content.getText().toString();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
