/*
 * End-to-end Robolectric tests of topics and their productions on the Homeland tab. They cover
 * publishing with text, photos or a recorded clip, the ended-topic rule, daily vote limits, the
 * introduction page and sharing it, searching by nickname, and deleting one's own production.
 * topicPage logs the teacher in and opens the topic page of the Homeland pager, and openTopic
 * builds on it to open the first promoted topic on a chosen tab. Activities started for a result
 * are finished inside the test, and returnResult delivers their results by hand; pickPhotos uses
 * it too. Server state is checked, and sometimes seeded or removed, through app.server's tables.
 */
package com.telvorix.lbt.homeland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.sub.lbt.AttendActWithVedioActivity;
import com.aliyun.demo.recorder.AliyunVideoRecorder;
import com.telvorix.lbt.activity.sub.club.FinderSerachActivity;
import com.telvorix.lbt.activity.sub.club.MyJoinActivity;
import com.telvorix.lbt.activity.sub.lbt.MyCollectActivity;
import com.telvorix.lbt.activity.sub.lbt.ShareTopicPruActivity;
import com.telvorix.lbt.activity.sub.lbt.TopicDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J27: topics and productions on the Homeland tab — joining, the newest and most-voted lists, votes. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    /**
     * Fixed header bytes that every picture written by pickPhotos starts with. The file's name is
     * appended after them, so pictures with different names get different content.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** Logs the teacher in and shows the Homeland tab's topic page. */
    private Activity topicPage() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        // The screen that is current right after login is the main activity holding the bottom bar
        // and the Homeland pager.
        Activity main = app.current;
        main.findViewById(R.id.main_dynamic).performClick();
        app.settle(500);
        ((ViewPager) main.findViewById(R.id.sub_sms_manage_viewpager)).setCurrentItem(1);
        app.settle(1000);
        // The main activity is returned rather than its window because callers look up views by id
        // and click buttons on it.
        return main;
    }

    /** From the topic page, opens the first promoted topic on a tab (0 intro, 1 newest, 2 most voted). */
    private TopicDetailActivity openTopic(int tab) throws Exception {
        Activity main = topicPage();
        TextView promoted = main.findViewById(R.id.tv_home_top_topic1);
        // The first promoted slot must show the open topic before it is clicked. Requests later in
        // this file check that this is topic 1.
        assertEquals("我的家乡美", promoted.getText().toString());
        promoted.performClick();
        TopicDetailActivity detail = app.waitFor(TopicDetailActivity.class, 3000);
        app.settle(500);
        ((ViewPager) detail.findViewById(R.id.sub_sms_manage_viewpager)).setCurrentItem(tab);
        // Tab index follows openTopic's comment: 0 intro, 1 newest, 2 most voted.
        app.settle(800);
        return detail;
    }

    @Test
    public void aProductionPublishedToAnOpenTopicShowsInItsNewestList() throws Exception {
        TopicDetailActivity detail = openTopic(0);
        // The release button on the introduction tab joins this topic directly, so the join screen
        // arrives with the topic label already filled in.
        detail.findViewById(R.id.main_release_tc).performClick();
        AttendActWithVedioActivity join = app.waitFor(AttendActWithVedioActivity.class, 3000);
        // The label wraps the topic name in # signs, and the newest list later shows it in front
        // of the text.
        assertEquals("#我的家乡美#", ((TextView) join.findViewById(R.id.tv_attend_topic)).getText().toString());
        ((EditText) join.findViewById(R.id.et_releasest_status)).setText("村口的老槐树");
        join.findViewById(R.id.common_title_right).performClick();
        app.settle(1000);
        // A text-only production is accepted: the success toast must have been shown and the join
        // screen must be finishing.
        assertTrue(ShadowToast.showedToast("发布成功"));
        assertTrue(join.isFinishing());
        // The join screen finished, so the topic page becomes current again and switches to the
        // newest tab, index 1.
        app.current = detail;
        ((ViewPager) detail.findViewById(R.id.sub_sms_manage_viewpager)).setCurrentItem(1);
        app.settle(800);
        // The newest list shows the production as its topic label followed directly by its text.
        Ui.shown(detail.getWindow().getDecorView(), "#我的家乡美#村口的老槐树");
    }

    @Test
    public void joiningFromTheHomelandPlusChoosesTheTopicAndUploadsThePhotos() throws Exception {
        Activity main = topicPage();
        // The plus button of the Homeland page opens the join screen with no topic chosen, so
        // submitting at once is refused with a toast.
        Ui.byId(main.getWindow().getDecorView(), R.id.main_release).performClick();
        AttendActWithVedioActivity join = app.waitFor(AttendActWithVedioActivity.class, 3000);
        join.findViewById(R.id.common_title_right).performClick();
        assertEquals("请选择话题", ShadowToast.getTextOfLatestToast());

        join.findViewById(R.id.rl_attend_topic).performClick();
        MyCollectActivity chooser = app.waitFor(MyCollectActivity.class, 3000);
        app.settle(800);
        // The topic chooser must ask getTopicInfoAll.do with type=on, which is why an ended topic
        // is not offered.
        assertEquals("on", app.server.lastRequest("interface/topic/getTopicInfoAll.do").s("type"));
        Ui.absent(chooser.getWindow().getDecorView(), "寒假趣事"); // ended topics can't be chosen
        // Picking a row finishes the chooser; returnResult then hands its result to the join
        // screen, which must show the chosen label.
        Ui.row(chooser.getWindow().getDecorView(), "#我的家乡美#").performClick();
        returnResult(join, chooser);
        assertEquals("#我的家乡美#", ((TextView) join.findViewById(R.id.tv_attend_topic)).getText().toString());

        // One picture is written to disk and picked through the picture selector before
        // submitting.
        pickPhotos(join, join.findViewById(R.id.up_load_img), "river.png");
        join.findViewById(R.id.common_title_right).performClick();
        app.settle(1500);
        assertTrue(ShadowToast.showedToast("发布成功"));
        JsonObject sent = app.server.lastRequest("interface/topic/teacher/publicProduction.do").json;
        // The publish request must carry topicID 1 and a photoList whose first entry's name is the
        // key of a file the server holds, so the photo upload reached the server too.
        assertEquals(1, sent.get("topicID").getAsInt());
        String key = sent.getAsJsonArray("photoList").get(0).getAsJsonObject().get("name").getAsString();
        assertNotNull(app.server.file(key));
        // Back on the main screen, the Homeland row for the topic must show the author's name.
        app.current = main;
        View row = Ui.row(main.getWindow().getDecorView(), "#我的家乡美#");
        assertEquals("王丽", ((TextView) row.findViewById(R.id.tv_class_circle_contenttype)).getText().toString());
    }

    @Test
    public void aRecordedClipIsUploadedAndPublishedAsTheProduction() throws Exception {
        TopicDetailActivity detail = openTopic(1);
        Ui.byId(detail.getWindow().getDecorView(), R.id.main_release).performClick();
        AttendActWithVedioActivity join = app.waitFor(AttendActWithVedioActivity.class, 3000);
        // Camera, microphone and storage permissions are granted before the recorder is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // External storage is registered with 100000 total, free and available blocks, so the
        // device appears to have free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        join.findViewById(R.id.up_load_vedio).performClick();
        AliyunVideoRecorder recorder = app.waitFor(AliyunVideoRecorder.class, 3000);
        // Record, wait, then stop; the recorder finishes, and returnResult hands the clip back to
        // the join screen.
        recorder.findViewById(AliyunVideoRecorder.RECORD_BUTTON_ID).performClick();
        app.settle(1000);
        recorder.findViewById(AliyunVideoRecorder.STOP_BUTTON_ID).performClick();
        returnResult(join, recorder);
        // With a clip attached, the photo add button must be GONE.
        assertEquals(View.GONE, join.findViewById(R.id.up_load_img).getVisibility());
        join.findViewById(R.id.common_title_right).performClick();
        app.settle(3000);

        assertTrue(ShadowToast.showedToast("发布成功"));
        // The publish request's vidioList holds the clip, and the first entry's name must be a
        // file stored on the server.
        JsonObject video = app.server.lastRequest("interface/topic/teacher/publicProduction.do").json
                .getAsJsonArray("vidioList").get(0).getAsJsonObject();
        assertNotNull(app.server.file(video.get("name").getAsString()));
        app.current = detail;
        // The row is found by the author's name on the newest tab, and its cci_class_circle view
        // must be VISIBLE.
        View row = Ui.row(detail.getWindow().getDecorView(), "王丽");
        assertEquals(View.VISIBLE, row.findViewById(R.id.cci_class_circle).getVisibility());
    }

    @Test
    public void anEndedTopicCanNotBeJoined() throws Exception {
        Activity main = topicPage();
        TextView all = main.findViewById(R.id.tv_home_top_topic2);
        // The second promoted slot is not a topic; it opens the list of all topics and activities.
        assertEquals("全部话题/活动", all.getText().toString());
        all.performClick();
        MyCollectActivity topics = app.waitFor(MyCollectActivity.class, 3000);
        app.settle(800);
        // The full list shows the open topic as well as the ended one, and the ended one is
        // opened.
        Ui.shown(topics.getWindow().getDecorView(), "#我的家乡美#");
        Ui.row(topics.getWindow().getDecorView(), "#寒假趣事#").performClick();
        TopicDetailActivity detail = app.waitFor(TopicDetailActivity.class, 3000);
        app.settle(800);
        detail.findViewById(R.id.main_release_tc).performClick();
        // Joining an ended topic only shows a toast.
        assertEquals("话题已结束", ShadowToast.getTextOfLatestToast());
        // Even after app.follow has had the chance to move to a newly started screen, the topic
        // page must still be current.
        app.follow(300);
        assertTrue(app.current instanceof TopicDetailActivity);
    }

    /** The vote button of the row showing text. */
    private TextView voteButton(Activity screen, String text) {
        // The row is looked up again on every call, so a list rebuilt after a vote still yields
        // its current button.
        return Ui.row(screen.getWindow().getDecorView(), text).findViewById(R.id.tv_class_circle_redflower);
    }

    @Test
    public void aVoteCountsOnceADay() throws Exception {
        Activity main = topicPage();
        TextView vote = voteButton(main, "古镇的小桥流水");
        // The production starts with 1 vote. One vote must raise the shown count to 2 and leave 2
        // rows in the votes table.
        assertEquals("1", vote.getText().toString());
        vote.performClick();
        app.settle(1500);
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", voteButton(main, "古镇的小桥流水").getText().toString());
        assertEquals(2, app.server.table("votes").size());

        // The same topic's most-voted tab, index 2, must already show the updated count of 2.
        main.findViewById(R.id.tv_home_top_topic1).performClick();
        TopicDetailActivity detail = app.waitFor(TopicDetailActivity.class, 3000);
        ((ViewPager) detail.findViewById(R.id.sub_sms_manage_viewpager)).setCurrentItem(2);
        app.settle(800);
        vote = voteButton(detail, "古镇的小桥流水");
        assertEquals("2", vote.getText().toString());
        vote.performClick();
        app.settle(500);
        // A second vote for the same production on the same day is refused with a toast, and the
        // votes table must stay at 2 rows.
        assertEquals("亲，今天您已投过，明日再给TA一票吧！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, app.server.table("votes").size());
    }

    @Test
    public void votesRunOutAfterFiveADay() throws Exception {
        // Today's time is formatted the way the server stores voteTime, so the seeded votes count
        // as today's.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        // Five votes for userId 101 are seeded on productions 90 to 94 (90 + i for i from 0 to 4).
        for (int i = 0; i < 5; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("productionID", 90 + i);
            v.addProperty("userId", 101);
            v.addProperty("voteTime", today);
            app.server.table("votes").add(v);
        }
        TopicDetailActivity detail = openTopic(1);
        voteButton(detail, "古镇的小桥流水").performClick();
        app.settle(500);
        // A further vote that day is refused with the used-up toast, and the production's count
        // must stay at 1.
        assertEquals("亲，今天投票次数已用完，明日再来吧！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", voteButton(detail, "古镇的小桥流水").getText().toString());
    }

    @Test
    public void theIntroductionIsTheTopicsPageAndItCanBeSharedToTheClassCircle() throws Exception {
        TopicDetailActivity detail = openTopic(0);
        android.webkit.WebView page = detail.findViewById(R.id.wv_topic_introduce);
        // The introduction tab loads the server's topicShare.do page for topic 1.
        assertEquals(app.server.url() + "lbt-client-server/mobile/topicShare.do?topicId=1", shadowOf(page).getLastLoadedUrl());

        detail.findViewById(R.id.common_title_btn2).performClick();
        // The share button opens a dialog whose class-circle entry opens the share screen.
        Ui.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "班级圈").performClick();
        ShareTopicPruActivity share = app.waitFor(ShareTopicPruActivity.class, 3000);
        // The share screen shows the topic's name as the shared link's title.
        assertEquals("我的家乡美", ((TextView) share.findViewById(R.id.tv_ll_class_clrcle_url)).getText().toString());
        ((EditText) share.findViewById(R.id.et_releasest_status)).setText("大家一起来晒家乡");
        share.findViewById(R.id.common_title_right).performClick();
        app.settle(1000);
        assertTrue(share.isFinishing());
        // The posted dynamic is found by its content and must have type 14 and refId "1", matching
        // topic 1.
        JsonObject dynamic = app.server.row("dynamics", "content", "大家一起来晒家乡");
        assertEquals(14, dynamic.get("type").getAsInt());
        assertEquals("1", dynamic.get("refId").getAsString());
    }

    @Test
    public void sharingATopicWhoseRecordIsGoneDoesNothing() throws Exception {
        Activity main = topicPage();
        // Topic 1's row is removed before the topic is opened, so the detail request for
        // topicInfoId 1 has no record to return.
        app.server.table("topics").remove(app.server.row("topics", "topicID", 1));
        main.findViewById(R.id.tv_home_top_topic1).performClick();
        TopicDetailActivity detail = app.waitFor(TopicDetailActivity.class, 3000);
        app.settle(800);
        assertEquals("1", app.server.lastRequest("interface/topic/getTopicInfo.do").s("topicInfoId"));
        // The latest dialog is remembered before the click. If the same object is still the latest
        // afterwards, no share dialog was created.
        Object before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.common_title_btn2).performClick();
        app.follow(300);
        assertTrue(ShadowDialog.getLatestDialog() == before); // no share dialog
        // The topic page must stay current and not finish.
        assertTrue(app.current == detail && !detail.isFinishing());
    }

    @Test
    public void searchingANicknameFindsOnlyThatPersonsProductions() throws Exception {
        TopicDetailActivity detail = openTopic(1);
        Ui.byId(detail.getWindow().getDecorView(), R.id.ll_search_newwork).performClick();
        FinderSerachActivity search = app.waitFor(FinderSerachActivity.class, 3000);
        ((EditText) search.findViewById(R.id.et_findersearch_key)).setText("赵");
        search.findViewById(R.id.tv_findersearch_cancel).performClick();
        app.settle(1000);
        // Search opened from the newest tab is limited to this topic: the request must carry
        // topicId 1.
        assertEquals("1", app.server.lastRequest("interface/topic/getTopicProductionByName.do").s("topicId"));
        // Only productions by the nickname matching the key are listed.
        Ui.shown(search.getWindow().getDecorView(), "古镇的小桥流水");
        Ui.absent(search.getWindow().getDecorView(), "家乡的油菜花开了");
    }

    @Test
    public void onesOwnProductionCanBeDeletedFromMyTopics() throws Exception {
        // This test goes to Mine and then my topics directly, without going through topicPage.
        app.login("wanglaoshi", "Wang2024ab");
        app.current.findViewById(R.id.main_mine).performClick();
        app.settle(800);
        app.current.findViewById(R.id.fm_main_mytopic_layout).performClick();
        MyJoinActivity mine = app.waitFor(MyJoinActivity.class, 3000);
        app.settle(800);
        View row = Ui.row(mine.getWindow().getDecorView(), "家乡的油菜花开了");
        // The more icon opens a confirm dialog, and its first button confirms the deletion.
        row.findViewById(R.id.iv_topic_moreoperate).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Ui.shown(dialog, "确定删除此条内容么?");
        dialog.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(1000);
        // The row must leave the list, and the server's lookup of production 1 must return null.
        Ui.absent(mine.getWindow().getDecorView(), "家乡的油菜花开了");
        assertNull(app.server.row("productions", "productionID", 1));
    }

    /** Puts images in the app's Pictures folder, opens the picker with {@code add}, ticks them all and hands the pick back. */
    private void pickPhotos(Activity caller, View add, String... names) throws Exception {
        File dir = caller.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdirs makes sure the folder exists before files are written into it.
        dir.mkdirs();
        for (String name : names) {
            // try-with-resources closes each stream, so every file is complete before the picker
            // lists it.
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(PNG);
                out.write(name.getBytes("UTF-8"));
            }
        }
        add.performClick();
        PictureSelectorActivity picker = app.waitFor(PictureSelectorActivity.class, 3000);
        ListView list = Ui.first(picker.getWindow().getDecorView(), ListView.class);
        // Items 0 to names.length - 1 are ticked by position, one per written file.
        for (int i = 0; i < names.length; i++) list.performItemClick(list.getChildAt(i), i, i);
        // The 完成 button confirms the pick and finishes the picker.
        Ui.shown(picker.getWindow().getDecorView(), "完成").performClick();
        returnResult(caller, picker);
    }

    /** Delivers a finished activity's result to the activity that started it for a result. */
    private void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // The result code and data are read from the finished activity's shadow and delivered to
        // the caller's onActivityResult as if the platform had returned them.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // The caller becomes the driver's current activity again, so later steps act on it.
        app.current = caller;
    }

}
