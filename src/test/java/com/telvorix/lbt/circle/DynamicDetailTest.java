/*
 * Tests the detail screen of a class-circle dynamic, which is reached by logging in, tapping a
 * Home feed row that CircleUi finds, and waiting for StatueDetailActivity. The open helper does
 * those steps and keeps the feed activity in main, so tests can set it back as current and check
 * the feed afterwards. The send helper types and posts a comment, pickPicture takes a picture
 * through the selector and hands its result back to the detail, and admin changes the server's
 * teacher data before login. Checks read the laid-out comment rows through CircleUi, toasts and
 * dialogs through Robolectric shadows, and the server's request log and tables.
 */
package com.telvorix.lbt.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelectorActivity;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.server.Req;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** J9: a dynamic's detail screen — content, comments, replies, deleting, hiding, sharing. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailTest {
    /**
     * The comment-posting endpoint. Tests read its last request to see what was sent, or check
     * that its request list is empty to show nothing was sent.
     */
    private static final String REPLY = "interface/teacher/dynamic/replyComment.do";
    private AppDriver app;
    /**
     * Set in open to the activity showing the feed, before the tap moves the driver to the detail.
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

    /** Logs in and taps the feed row that starts with text (on the view with that id). */
    private StatueDetailActivity open(String text, int id) throws Exception {
        // The tapped view decides how the detail opens. ll_rootview opens it plainly, while
        // tv_class_circle_comment opens it with the comment board already showing.
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1500);
        main = app.current;
        CircleUi.row(app, text).findViewById(id).performClick();
        StatueDetailActivity detail = app.waitFor(StatueDetailActivity.class, 3000);
        // The settle lets the first comment request finish, so the rows exist when a test reads
        // them.
        app.settle(800);
        return detail;
    }

    /**
     * Works on app.current, so it keeps working after pickPicture points the driver back at the
     * detail. The settle after the click lets the request and the list refresh finish.
     */
    private void send(String text) {
        ((EditText) app.current.findViewById(R.id.et_releasest_status)).setText(text);
        app.current.findViewById(R.id.btn_send).performClick();
        app.settle(800);
    }

    /** Puts an image in the Pictures folder, picks it with the board's picture button and hands the pick back. */
    private void pickPicture(StatueDetailActivity detail, String name) throws Exception {
        // Callers first set external storage as mounted so this folder can be used.
        File dir = detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // Writes only the eight PNG signature bytes; the file holds no image data.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        detail.findViewById(R.id.input_type_pic).performClick();
        PictureSelectorActivity picker = app.waitFor(PictureSelectorActivity.class, 3000);
        ListView images = Ui.first(picker.getWindow().getDecorView(), ListView.class);
        images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
        Ui.withText(picker.getWindow().getDecorView(), "完成").performClick();
        // Robolectric does not pass results between activities on its own, so the picker's result
        // code and intent are handed to the detail here. The driver is then pointed back at the
        // detail.
        shadowOf(detail).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        app.current = detail;
    }

    private void admin() {
        JsonObject school = app.server.row("teachers", "iTeacherId", 101).getAsJsonArray("_schools").get(0).getAsJsonObject();
        // Gives the teacher with id 101 an administrator role at their first school. Tests call
        // this before opening the detail, which is when the login happens.
        school.add("roles", JsonParser.parseString("[{\"value\":2,\"text\":\"管理员\"}]"));
    }

    @Test
    public void theDetailShowsContentPicturesFlowersAndPagedComments() throws Exception {
        StatueDetailActivity detail = open("今天大一班", R.id.ll_rootview);
        assertEquals(1, detail.getIntent().getIntExtra("dynamicid", 0));
        // The dynamic itself is at child 1; CircleUi.contents only counts adapter positions above
        // 1, so it leaves this row out.
        View head = CircleUi.list(app).getChildAt(1);
        assertEquals("今天大一班去公园春游啦！", CircleUi.text(head, R.id.tv_class_circle_content));
        assertEquals(View.VISIBLE, head.findViewById(R.id.cci_class_circle).getVisibility());
        assertEquals("2", CircleUi.text(detail.getWindow().getDecorView(), R.id.redflowernum));
        assertEquals(Arrays.asList("孩子们玩得真开心！", "谢谢家长的配合。"), CircleUi.contents(app));
        // A reply row shows the comment it answers, prefixed with that comment's sender.
        assertEquals("张小明妈妈: 孩子们玩得真开心！", CircleUi.text(CircleUi.row(app, "谢谢家长"), R.id.tv_replay));
        Req list = app.server.lastRequest("interface/dynamic/selectCommons.do");
        assertEquals("0", list.s("page"));
        // The comment list starts at page 0 with a page size of 15.
        assertEquals("15", list.s("size"));
    }

    @Test
    public void commentsComeInPagesOf15() throws Exception {
        for (int k = 0; k < 20; k++) {
            JsonObject c = JsonParser.parseString("{\"dynamicid\":2,\"senderId\":102,\"sender\":\"赵敏\",\"level\":1,\"_schoolId\":1}").getAsJsonObject();
            // Ids 100 to 119 and texts 评论0 to 评论19 let the check below confirm how many comments
            // arrived and in what order.
            c.addProperty("commentid", 100 + k);
            c.addProperty("content", "评论" + k);
            app.server.table("comments").add(c);
        }
        open("小明今天", R.id.ll_rootview);
        assertEquals(15, CircleUi.contents(app).size());
        CircleUi.scrollToEnd(app);
        // Scrolling to the end asks for page 1.
        assertEquals("1", app.server.lastRequest("interface/dynamic/selectCommons.do").s("page"));
        assertEquals(20, CircleUi.contents(app).size());
        // Index 19 holding the last text shows page 1's 5 comments were added after page 0's 15.
        assertEquals("评论19", CircleUi.contents(app).get(19));
    }

    @Test
    public void aPostedCommentShowsInTheListAndInTheFeedsCount() throws Exception {
        open("小明今天", R.id.tv_class_circle_comment);
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.rl_input_operate_board).getVisibility());
        send("小明真棒！");
        android.widget.Toast award = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .filter(t -> t.getView() != null).findFirst().get();
        assertEquals("小红花+1", CircleUi.text(award.getView(), R.id.toast_alert_text_num));
        assertEquals(Arrays.asList("小明真棒！"), CircleUi.contents(app));
        assertEquals("小明真棒！", app.server.row("comments", "dynamicid", 2).get("content").getAsString());
        app.current = main;
        // Back on the feed, the row's comment count has gone from none to 1.
        assertEquals("1", CircleUi.text(CircleUi.row(app, "小明今天"), R.id.tv_class_circle_comment));
    }

    @Test
    public void blankTooLongOrEuroSignCommentsAreRefused() throws Exception {
        open("小明今天", R.id.tv_class_circle_comment);
        send("   ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // 101 characters, one over the 100-character limit named in the toast.
        char[] longText = new char[101];
        Arrays.fill(longText, '好');
        send(new String(longText));
        assertEquals("最多输入100字", ShadowToast.getTextOfLatestToast());
        send("五€");
        assertEquals("请不要输入€符号", ShadowToast.getTextOfLatestToast());
        // No request reached the comment endpoint, so all three inputs were refused before
        // sending.
        assertTrue(app.server.requests(REPLY).isEmpty());
    }

    @Test
    public void aCommentWithSensitiveWordsIsRefused() throws Exception {
        open("小明今天", R.id.tv_class_circle_comment);
        send("你是骗子");
        assertEquals("您输入的内容包含敏感词，请重新编辑后发送", ShadowToast.getTextOfLatestToast());
        assertTrue(CircleUi.contents(app).isEmpty());
    }

    @Test
    public void anEmojiGoesIntoTheComment() throws Exception {
        open("小明今天", R.id.tv_class_circle_comment);
        View board = app.current.findViewById(R.id.rl_commend_emojy);
        // The emoji board stays hidden until its input button is clicked.
        assertFalse(board.isShown());
        app.current.findViewById(R.id.input_type_small).performClick();
        app.settle(500);
        assertTrue(board.isShown());
        GridView emojis = Ui.first(app.current.findViewById(R.id.face_viewpager), GridView.class);
        emojis.performItemClick(emojis.getAdapter().getView(0, null, emojis), 0, 0);
        String text = ((EditText) app.current.findViewById(R.id.et_releasest_status)).getText().toString();
        assertFalse(text.isEmpty());
        send(text + "好");
        // The emoji text is kept as typed, with 好 after it.
        assertEquals(text + "好", app.server.lastRequest(REPLY).json.get("content").getAsString());
    }

    @Test
    public void aCommentCanCarryAPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StatueDetailActivity detail = open("小明今天", R.id.tv_class_circle_comment);
        pickPicture(detail, "shoe.png");
        send("新鞋子");
        app.settle(1500);
        String pic = app.server.lastRequest(REPLY).json.getAsJsonArray("pics").get(0).getAsString();
        // The last path segment of the picture's URL is the name of a file the server stored.
        assertNotNull(app.server.file(pic.substring(pic.lastIndexOf('/') + 1)));
        View row = CircleUi.row(app, "新鞋子");
        assertEquals(View.VISIBLE, row.findViewById(R.id.cci_class_circle).getVisibility());
    }

    @Test
    public void aPictureCommentRefusedForASensitiveWordCanBeResent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StatueDetailActivity detail = open("小明今天", R.id.tv_class_circle_comment);
        pickPicture(detail, "shoe.png");
        send("新鞋子太坏了");
        app.settle(1500);
        assertEquals("您输入的内容包含敏感词，请重新编辑后发送", ShadowToast.getTextOfLatestToast());
        send("新鞋子");
        app.settle(1500);
        // Two requests mean the refused send did reach the server. The resend still carries the
        // picture, as the next lines show.
        assertEquals(2, app.server.requests(REPLY).size());
        String pic = app.server.lastRequest(REPLY).json.getAsJsonArray("pics").get(0).getAsString();
        assertNotNull(app.server.file(pic.substring(pic.lastIndexOf('/') + 1)));
        assertEquals(View.VISIBLE, CircleUi.row(app, "新鞋子").findViewById(R.id.cci_class_circle).getVisibility());
    }

    @Test
    public void replyingToACommentNestsItUnderThatComment() throws Exception {
        open("今天大一班", R.id.ll_rootview);
        CircleUi.row(app, "孩子们玩得").findViewById(R.id.ll_comment_replay).performClick();
        send("下次还去");
        Req reply = app.server.lastRequest(REPLY);
        assertEquals(1, reply.json.get("upCommentID").getAsInt());
        // Level 2 with upCommentID 1 marks a reply to comment 1; top-level comments are level 1,
        // as in the rows added above.
        assertEquals(2, reply.json.get("level").getAsInt());
        assertEquals("张小明妈妈: 孩子们玩得真开心！", CircleUi.text(CircleUi.row(app, "下次还去"), R.id.tv_replay));
    }

    @Test
    public void deletingOwnCommentTakesItOffTheList() throws Exception {
        open("今天大一班", R.id.ll_rootview);
        CircleUi.row(app, "谢谢家长").findViewById(R.id.ll_rootview).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup rows = (ViewGroup) ((ViewGroup) menu).getChildAt(0);
        int cancels = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView && "取消".equals(((TextView) rows.getChildAt(i)).getText().toString())) cancels++;
        }
        // The menu must hold exactly one cancel entry.
        assertEquals(1, cancels);
        Ui.withText(menu, "删除此评论").performClick();
        app.settle(800);
        assertEquals(Arrays.asList("孩子们玩得真开心！"), CircleUi.contents(app));
        // The comment goes both from the list and from the server's table.
        assertNull(app.server.row("comments", "commentid", 2));
    }

    @Test
    public void deletingOwnDynamicClosesTheDetailAndLeavesTheFeed() throws Exception {
        StatueDetailActivity detail = open("今天大一班", R.id.ll_rootview);
        CircleUi.list(app).getChildAt(1).findViewById(R.id.iv_class_circle_moreoperate).performClick();
        // For the dynamic's author, the first dialog button deletes it. Deleting closes the detail
        // and removes the row from the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(800);
        assertTrue(detail.isFinishing());
        assertNull(app.server.row("dynamics", "dynamicid", 1));
        app.current = main;
        assertFalse(CircleUi.contents(app).contains("今天大一班去公园春游啦！"));
    }

    @Test
    public void anAdministratorHidesADynamicFromItsDetail() throws Exception {
        admin();
        StatueDetailActivity detail = open("小明今天", R.id.ll_rootview);
        CircleUi.list(app).getChildAt(1).findViewById(R.id.iv_class_circle_moreoperate).performClick();
        // For an administrator the same button hides another teacher's dynamic. The row stays on
        // the server, marked _hidden = 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(800);
        assertTrue(detail.isFinishing());
        assertEquals(1, app.server.row("dynamics", "dynamicid", 2).get("_hidden").getAsInt());
    }

    @Test
    public void theShareButtonOpensTheShareDialog() throws Exception {
        StatueDetailActivity detail = open("小明今天", R.id.ll_rootview);
        detail.findViewById(R.id.common_title_btn1).performClick();
        app.settle(500);
        // The share button first asks the server for the dynamic's share data, then shows the
        // share dialog.
        assertEquals("2", app.server.lastRequest("discover/dynamicDetailShare.do").s("dynamicId"));
        assertNotNull(Ui.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享给好友"));
    }

    @Test
    public void aDynamicDeletedMeanwhileIsReportedAsGone() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1500);
        // The row is found while the dynamic still exists, so the tap below opens an id the server
        // no longer has.
        View row = CircleUi.row(app, "小明今天");
        app.server.table("dynamics").remove(app.server.row("dynamics", "dynamicid", 2));
        row.findViewById(R.id.ll_rootview).performClick();
        StatueDetailActivity detail = app.waitFor(StatueDetailActivity.class, 3000);
        app.settle(800);
        assertEquals("您访问的动态不存在或已被删除", ShadowToast.getTextOfLatestToast());
        // Besides the gone toast, the comment board is hidden, so no comment can be posted to the
        // missing dynamic.
        assertEquals(View.GONE, detail.findViewById(R.id.commend_board).getVisibility());
    }
}
