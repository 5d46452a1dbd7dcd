/*
 * Robolectric tests of composing and publishing a class-circle dynamic in
 * ReleasestatusWithVedioActivity, opened from the Home "+" with the PostSteps helpers. A test
 * fills the composer with text, photos, a chosen class, a child to sync to, or a recorded clip,
 * then taps publish through send. It then checks the publish request app.server recorded, the
 * uploaded file bytes, and whether the composer finished. A refusal is checked by its toast and by
 * the composer staying open, or by no publish request being sent.
 */
package com.telvorix.lbt.post;

import static com.telvorix.lbt.post.PostSteps.firstFeedItemText;
import static com.telvorix.lbt.post.PostSteps.loginDirector;
import static com.telvorix.lbt.post.PostSteps.pickPhotos;
import static com.telvorix.lbt.post.PostSteps.plus;
import static com.telvorix.lbt.post.PostSteps.returnResult;
import static com.telvorix.lbt.post.PostSteps.tapPublish;
import static com.telvorix.lbt.post.PostSteps.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.aliyun.demo.recorder.AliyunVideoRecorder;
import com.google.gson.JsonObject;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.UploadStudentActivity;
import com.telvorix.lbt.activity.sub.lbt.ReleasestatusWithVedioActivity;
import com.telvorix.lbt.activity.sub.lbt.SelectedClassActivity;
import com.telvorix.lbt.bean.TaskRecordBean;
import com.telvorix.lbt.dao.UploadDao;
import com.telvorix.lbt.server.Req;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** J10: posting a class-circle dynamic from the Home "+" (ReleasestatusWithVedioActivity). */
@RunWith(RobolectricTestRunner.class)
public class DynamicPostTest {
    /**
     * The endpoint every publish is recorded under, used to fetch the last publish request.
     */
    private static final String PUBLISH = "interface/teacher/dynamic/public.do";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        // Marks external storage as mounted before each test, so the composer and the recorder
        // find it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    private ReleasestatusWithVedioActivity composer() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        // Opens the composer from the "+" entry labelled 班级圈 as the class teacher. Her posts go to
        // class 101 without a class being chosen.
        return plus(app, "班级圈", ReleasestatusWithVedioActivity.class);
    }

    private void type(ReleasestatusWithVedioActivity post, String content) {
        ((EditText) post.findViewById(R.id.et_releasest_status)).setText(content);
    }

    private void send(ReleasestatusWithVedioActivity post, long ms) {
        // ms is how long tapPublish gives the app to finish. Tests with no publish or a plain text
        // post pass 0 or 1000, and upload tests pass more.
        tapPublish(app, post, ms);
    }

    @Test
    public void aTextAndPhotoDynamicShowsAtTheTopOfTheFeed() throws Exception {
        // Keeps the main activity, since after publishing app.current no longer points at it.
        MainActivity main = (MainActivity) app.login("wanglaoshi", "Wang2024ab");
        ReleasestatusWithVedioActivity post = plus(app, "班级圈", ReleasestatusWithVedioActivity.class);
        type(post, "今天的手工课");
        pickPhotos(app, post, post.findViewById(R.id.up_load_img), "craft.png");
        send(post, 2000);

        assertTrue(post.isFinishing());
        // The first photo's name in the publish request is the full URL of the uploaded file. Its
        // last path segment is the key the server stored the file under.
        String url = app.server.lastRequest(PUBLISH).j("photos").getAsJsonArray().get(0).getAsJsonObject().get("name").getAsString();
        String key = url.substring(url.lastIndexOf('/') + 1);
        // Rebuilding the URL from the server base and the key proves the full prefix.
        assertEquals(app.server.url() + "lbt-client-server/files/" + key, url);
        File photo = new File(post.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "craft.png");
        // The bytes the server received equal the picked file in the app's pictures directory.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), app.server.file(key));
        // Points the driver back at the main activity, so the feed is read from there and not from
        // the finished composer.
        app.current = main;
        assertEquals("今天的手工课", firstFeedItemText(main));
        // After a successful publish, the upload-error bar stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.fm_main_kindergarden_upload_error).getVisibility());
    }

    @Test
    public void aTextOnlyDynamicIsPublishedAtOnce() throws Exception {
        ReleasestatusWithVedioActivity post = composer();
        type(post, "明天春游");
        send(post, 1000);

        assertTrue(post.isFinishing());
        assertNull(app.server.lastRequest(""));
        Req publish = app.server.lastRequest(PUBLISH);
        assertEquals("明天春游", publish.s("content"));
        // The class teacher's post goes to class 101 with no class chosen.
        assertEquals("101", publish.s("eduUnitIdStr"));
    }

    @Test
    public void aSensitiveWordIsRefusedWithItsMessage() throws Exception {
        ReleasestatusWithVedioActivity post = composer();
        type(post, "这个人是骗子");
        send(post, 1000);

        assertEquals("您输入的内容包含敏感词，请重新编辑后发送", ShadowToast.getTextOfLatestToast());
        // The composer stays open so the text can be edited.
        assertFalse(post.isFinishing());
    }

    @Test
    public void nothingToPostIsRefused() throws Exception {
        ReleasestatusWithVedioActivity post = composer();
        send(post, 0);

        assertEquals("请您填写内容或选择相册或选择视频", ShadowToast.getTextOfLatestToast());
        // An empty post sends no publish request at all.
        assertNull(app.server.lastRequest(PUBLISH));
    }

    @Test
    public void theTextStopsAt280Characters() throws Exception {
        ReleasestatusWithVedioActivity post = composer();
        // Builds 300 copies of one character by replacing the NUL chars of a new char array. The
        // field keeps only 280, and the counter shows 0 left.
        type(post, new String(new char[300]).replace('\0', '字'));

        assertEquals(280, ((EditText) post.findViewById(R.id.et_releasest_status)).getText().length());
        assertEquals("0", text(post, R.id.tv_text_num));
        assertEquals("最多输入280字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDirectorMustChooseAClassFirst() throws Exception {
        loginDirector(app);
        ReleasestatusWithVedioActivity post = plus(app, "班级圈", ReleasestatusWithVedioActivity.class);
        type(post, "园长寄语");
        send(post, 0);
        // The director must choose a class first; until then publish only shows a toast.
        assertEquals("请您先选择班级", ShadowToast.getTextOfLatestToast());

        post.findViewById(R.id.release_status_chooseclass).performClick();
        SelectedClassActivity classes = app.waitFor(SelectedClassActivity.class, 3000);
        app.settle(300);
        RecyclerView list = classes.findViewById(R.id.fm_sub_contact_level_two_list);
        // Child 2 of the class list is 中一班, whose id 102 is sent below.
        list.getChildAt(2).performClick();
        classes.findViewById(R.id.common_title_right).performClick();
        // Hands the chooser's result back to the composer, as the app would when the chooser
        // closes.
        returnResult(app, post, classes);
        assertEquals("中一班", text(post, R.id.tv_person_chooseclass));

        send(post, 1000);
        assertEquals("102", app.server.lastRequest(PUBLISH).s("eduUnitIdStr"));
        assertTrue(post.isFinishing());
    }

    /** Syncs the post to 张小明 (class 101) with "同步到宝宝". */
    private void syncToXiaoming(ReleasestatusWithVedioActivity post) throws Exception {
        post.findViewById(R.id.release_status_sync_baby).performClick();
        UploadStudentActivity children = app.waitFor(UploadStudentActivity.class, 3000);
        RecyclerView classes = children.findViewById(R.id.fm_sub_contact_level_two_list);
        app.settle(300);
        // Tapping class row 1 shows its students in rv_student_info once loaded. Student row 1 is
        // then the child picked.
        classes.getChildAt(1).performClick();
        app.settle(800);
        RecyclerView kids = classes.getChildAt(1).findViewById(R.id.rv_student_info);
        kids.getChildAt(1).performClick();
        app.settle(300);
        children.findViewById(R.id.common_title_right).performClick();
        returnResult(app, post, children);
        assertEquals("张小明", text(post, R.id.tv_sync_baby));
    }

    @Test
    public void photosSyncedToAChildGoToItsAlbum() throws Exception {
        ReleasestatusWithVedioActivity post = composer();
        pickPhotos(app, post, post.findViewById(R.id.up_load_img), "garden.png");
        syncToXiaoming(post);
        send(post, 2500);

        Req publish = app.server.lastRequest(PUBLISH);
        assertEquals(1, publish.i(0, "myBady"));
        // myBady is 1 when syncing, and studentId maps the class id to the synced student ids.
        assertEquals("{\"101\":[501]}", publish.j("studentId").toString());
        // Only album rows with _id of 1000 or more are counted as added by this publish, and
        // exactly one is expected.
        assertEquals(1, app.server.table("personalbum").stream().filter(p -> p.get("_id").getAsInt() >= 1000).count());
    }

    @Test
    public void allClassesChosenAfterSyncingToAChildStillMeansEveryClass() throws Exception {
        loginDirector(app);
        ReleasestatusWithVedioActivity post = plus(app, "班级圈", ReleasestatusWithVedioActivity.class);
        pickPhotos(app, post, post.findViewById(R.id.up_load_img), "garden.png");
        syncToXiaoming(post);
        post.findViewById(R.id.release_status_chooseclass).performClick();
        SelectedClassActivity classes = app.waitFor(SelectedClassActivity.class, 3000);
        app.settle(300);
        // The checked view selects every class, which the label then shows as 全部.
        classes.findViewById(R.id.sub_select_contact_level_two_checked_view).performClick();
        classes.findViewById(R.id.common_title_right).performClick();
        returnResult(app, post, classes);
        assertEquals("全部", text(post, R.id.tv_person_chooseclass));
        send(post, 2500);

        Req publish = app.server.lastRequest(PUBLISH);
        // With all classes chosen, both class ids are sent, while studentId still names only the
        // child from class 101.
        assertEquals("101,102", publish.s("eduUnitIdStr"));
        assertEquals("{\"101\":[501]}", publish.j("studentId").toString());
    }

    @Test
    public void aRecordedClipGoesThroughTheVodUploadThenIsPublished() throws Exception {
        ReleasestatusWithVedioActivity post = composer();
        // Grants camera, audio and storage permissions so the recorder can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Gives the external storage directory 100000 total, free and available blocks, so StatFs
        // queries on it report space instead of zero.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        type(post, "小视频");
        post.findViewById(R.id.up_load_vedio).performClick();
        AliyunVideoRecorder recorder = app.waitFor(AliyunVideoRecorder.class, 3000);
        recorder.findViewById(AliyunVideoRecorder.RECORD_BUTTON_ID).performClick();
        app.settle(1000);
        recorder.findViewById(AliyunVideoRecorder.STOP_BUTTON_ID).performClick();
        // Reads the clip path from the recorder's result intent before that result is handed back.
        File clip = new File(shadowOf(recorder).getResultIntent().getStringExtra("output_path"));
        returnResult(app, post, recorder);
        app.settle(1000);
        // Once the clip has been handled, the dialog is no longer showing and the video's delete
        // button is visible.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, post.findViewById(R.id.up_load_vedio_delate).getVisibility());
        send(post, 3000);

        // The clip goes through exactly one vod upload before the publish.
        assertEquals(1, app.server.requests("upload/vod.do").size());
        JsonObject video = app.server.lastRequest(PUBLISH).j("videos").getAsJsonArray().get(0).getAsJsonObject();
        String videoId = video.get("name").getAsString();
        assertArrayEquals(Files.readAllBytes(clip.toPath()), app.server.file(videoId));
        // The published video carries uploadSource 2.
        assertEquals(2, video.get("uploadSource").getAsInt());
        assertTrue(post.isFinishing());
        // Reads the first record of the first group in the local upload store. Its source key
        // equals the published video name.
        TaskRecordBean stored = new UploadDao(post).getUploadObjects().values().iterator().next().get(0);
        assertEquals(videoId, stored.getSourceKey());
    }
}
