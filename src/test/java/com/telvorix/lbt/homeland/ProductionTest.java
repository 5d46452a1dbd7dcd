/*
 * Exercises a production's detail screen reached through the Homeland tab's promoted topic:
 * top-level comments with and without a picture, the length and sensitive-word checks, replying to
 * a comment and deleting one's own, commenting on a photo in the viewer, listing voters and
 * voting, and sharing the production to the class circle. openProduction logs in, walks the pagers
 * and stores the opened screen in the detail field, which screen, type, send and pickPhoto then
 * read, so it runs first in every test. Checks compare shown rows, popups and toasts with what
 * app.server holds in its tables, request log and stored files.
 */
package com.telvorix.lbt.homeland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.telvorix.lbt.activity.sub.club.GrowingRecordPhotoPagerViewActivity;
import com.telvorix.lbt.activity.sub.lbt.MyCollectActivity;
import com.telvorix.lbt.activity.sub.lbt.ProductionDetailActivity;
import com.telvorix.lbt.activity.sub.lbt.ShareTopicPruActivity;
import com.telvorix.lbt.activity.sub.lbt.TopicDetailActivity;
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
import java.util.List;

/** J27: a production's page — comments with a picture, replies, deleting one's own, voters, sharing to the class circle. */
@RunWith(RobolectricTestRunner.class)
public class ProductionTest {
    private AppDriver app;
    /**
     * Set by openProduction and read by every helper below; null until that call.
     */
    private ProductionDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** Logs in, opens the promoted topic's newest productions and the one showing text. */
    private ProductionDetailActivity openProduction(String text) throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        Activity main = app.current;
        // Opens the Homeland tab and moves its pager to the second page, where the promoted-topic
        // entry is clicked next.
        main.findViewById(R.id.main_dynamic).performClick();
        app.settle(500);
        ((ViewPager) main.findViewById(R.id.sub_sms_manage_viewpager)).setCurrentItem(1);
        app.settle(1000);
        // Opens the first promoted topic; its pager's second page is the list searched for the
        // production's text.
        main.findViewById(R.id.tv_home_top_topic1).performClick();
        TopicDetailActivity topic = app.waitFor(TopicDetailActivity.class, 3000);
        ((ViewPager) topic.findViewById(R.id.sub_sms_manage_viewpager)).setCurrentItem(1);
        app.settle(800);
        // Clicking the row's root view, not its text, opens the production's detail.
        Ui.row(topic.getWindow().getDecorView(), text).findViewById(R.id.ll_rootview).performClick();
        detail = app.waitFor(ProductionDetailActivity.class, 3000);
        app.settle(800);
        return detail;
    }

    private View screen() {
        return detail.getWindow().getDecorView();
    }

    /**
     * Writes straight into the input board's text field; send() then submits whatever the field
     * holds.
     */
    private void type(String text) {
        ((EditText) detail.findViewById(R.id.input_operate_board).findViewById(R.id.et_releasest_status)).setText(text);
    }

    /**
     * Clicks send in the input board and waits 1500 ms for the request, the toast and the comment
     * list's reload.
     */
    private void send() {
        detail.findViewById(R.id.input_operate_board).findViewById(R.id.btn_send).performClick();
        app.settle(1500);
    }

    @Test
    public void aCommentWithAPictureShowsUnderItsProduction() throws Exception {
        openProduction("家乡的油菜花开了");
        Ui.shown(screen(), "拍得真美！");
        // Opens the input board on the production itself, so the text is a top-level comment and
        // not a reply.
        detail.findViewById(R.id.commend_board).performClick();
        type("花海真壮观");
        pickPhoto(detail.findViewById(R.id.input_operate_board).findViewById(R.id.input_type_pic), "flowers.png");
        send();
        assertTrue(ShadowToast.showedToast("发表成功"));
        // The new row shows the commenter's name and a visible picture strip.
        View row = Ui.row(screen(), "花海真壮观");
        assertEquals("王丽", ((TextView) row.findViewById(R.id.tv_class_circle_contenttype)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.cci_class_circle).getVisibility());
        // Takes the stored comment's first photo path and cuts it after its last slash, so a path
        // such as a/b/x.png becomes x.png, then checks the server holds a file of that name.
        JsonObject stored = app.server.row("productioncomments", "content", "花海真壮观");
        String path = stored.getAsJsonArray("photoProductionList").get(0).getAsJsonObject().get("path").getAsString();
        assertNotNull(app.server.file(path.substring(path.lastIndexOf('/') + 1)));
    }

    @Test
    public void theProductionsPhotoCanBeCommentedInTheViewer() throws Exception {
        openProduction("家乡的油菜花开了");
        // Lays the screen out so the production's first image is a sized view that can be clicked.
        Ui.layout(screen());
        detail.findViewById(R.id.iv_class_clrcle_one).performClick();
        GrowingRecordPhotoPagerViewActivity viewer = app.waitFor(GrowingRecordPhotoPagerViewActivity.class, 3000);
        viewer.findViewById(R.id.comment_tv).performClick();
        ((EditText) viewer.findViewById(R.id.et_releasest_status)).setText("油菜花真好看");
        viewer.findViewById(R.id.btn_send).performClick();
        app.settle(1000);
        // The viewer posts through the album-comment endpoint, not the production-comment one, and
        // the sent content must match the typed text.
        assertEquals("油菜花真好看", app.server.lastRequest("interface/album/insertAlubmComment.do").s("content"));
    }

    @Test
    public void aTextCommentAfterOneWithAPictureCarriesNoPicture() throws Exception {
        openProduction("家乡的油菜花开了");
        detail.findViewById(R.id.commend_board).performClick();
        type("花海真壮观");
        pickPhoto(detail.findViewById(R.id.input_operate_board).findViewById(R.id.input_type_pic), "flowers.png");
        send();
        // The second comment reopens the board and picks no photo, so it shows whether the first
        // pick is still held after sending.
        detail.findViewById(R.id.commend_board).performClick();
        type("下次一起去");
        send();
        List<Req> sent = app.server.requests("interface/topic/saveProductionComment.do");
        // Exactly two saves were sent: the first carries one photo, the second an empty photo
        // list, and the second row hides its picture strip.
        assertEquals(2, sent.size());
        assertEquals(1, sent.get(0).j("photoProductionList").getAsJsonArray().size());
        assertEquals("下次一起去", sent.get(1).s("content"));
        assertEquals(0, sent.get(1).j("photoProductionList").getAsJsonArray().size());
        assertEquals(View.GONE, Ui.row(screen(), "下次一起去").findViewById(R.id.cci_class_circle).getVisibility());
    }

    @Test
    public void aCommentMustBeOneToAHundredCharactersWithoutSensitiveWords() throws Exception {
        openProduction("家乡的油菜花开了");
        detail.findViewById(R.id.commend_board).performClick();
        // Text of blanks only is refused as empty.
        type("  ");
        send();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // A new char array holds only '\0', and replace turns each into the same character, giving
        // 101 characters, one over the limit of 100.
        type(new String(new char[101]).replace('\0', '好'));
        send();
        assertEquals("最多输入100字", ShadowToast.getTextOfLatestToast());
        type("他是骗子");
        send();
        assertEquals("您输入的内容包含敏感词，请重新编辑后发送", ShadowToast.getTextOfLatestToast());
        // None of the three refused comments was stored; the table still holds only the comment
        // that was there before.
        assertEquals(1, app.server.table("productioncomments").size());
    }

    @Test
    public void aReplyQuotesItsCommentAndOnlyOnesOwnCommentCanBeDeleted() throws Exception {
        openProduction("家乡的油菜花开了");
        // Clicking the existing comment's reply area makes the next send a reply to it; the reply
        // row then quotes the original as author, colon, text.
        Ui.row(screen(), "拍得真美！").findViewById(R.id.ll_comment_replay).performClick();
        type("谢谢园长");
        send();
        View reply = Ui.row(screen(), "谢谢园长");
        assertEquals("赵敏: 拍得真美！", ((TextView) reply.findViewById(R.id.tv_replay)).getText().toString());

        // Clicking a comment by another user opens a popup with no delete entry; clicking one's
        // own reply offers it.
        Ui.row(screen(), "拍得真美！").findViewById(R.id.ll_rootview).performClick();
        assertEquals(null, Ui.find(popup(), "删除此评论"));
        Ui.row(screen(), "谢谢园长").findViewById(R.id.ll_rootview).performClick();
        Ui.shown(popup(), "删除此评论").performClick();
        // After deleting, the reply is gone from the screen and from the table, while the original
        // comment stays.
        app.settle(1000);
        Ui.absent(screen(), "谢谢园长");
        Ui.shown(screen(), "拍得真美！");
        assertEquals(1, app.server.table("productioncomments").size());
    }

    private View popup() {
        // Returns the content view of the most recent popup window that the application's shadow
        // has recorded.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theVotersAreListedAndAVoteHereCounts() throws Exception {
        openProduction("古镇的小桥流水");
        // Lays the screen out so the voter heads' RecyclerView has attached children to count and
        // click.
        Ui.layout(screen());
        assertEquals("共1人投票", ((TextView) detail.findViewById(R.id.tv_vote_num)).getText().toString());
        android.support.v7.widget.RecyclerView heads = detail.findViewById(R.id.xr_show_voter);
        assertEquals(2, heads.getChildCount()); // 李娜 and the "more" head
        // The second head opens the full voters list.
        heads.getChildAt(1).findViewById(R.id.main_gridview_item_img).performClick();
        MyCollectActivity voters = app.waitFor(MyCollectActivity.class, 3000);
        app.settle(500);
        Ui.shown(voters.getWindow().getDecorView(), "李娜");

        // Makes the detail screen current again before voting on it.
        app.current = detail;
        detail.findViewById(R.id.rl_product_vote).performClick();
        app.settle(1500);
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        // The vote count goes from 1 to 2, and the new vote is the second row of the votes table,
        // stored for user 101.
        assertEquals("2", ((TextView) detail.findViewById(R.id.votenum)).getText().toString());
        assertEquals(101, app.server.table("votes").get(1).get("userId").getAsInt());
    }

    @Test
    public void aProductionIsSharedToTheClassCircle() throws Exception {
        openProduction("古镇的小桥流水");
        // The title's second button opens a share dialog; its class-circle entry leads to the
        // share screen, which shows the production's title.
        detail.findViewById(R.id.common_title_btn2).performClick();
        Ui.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "班级圈").performClick();
        ShareTopicPruActivity share = app.waitFor(ShareTopicPruActivity.class, 3000);
        assertEquals("古镇的小桥流水", ((TextView) share.findViewById(R.id.tv_ll_class_clrcle_url)).getText().toString());
        // Publishing with empty text is refused with a toast; once text is set the same button
        // publishes and the screen finishes.
        share.findViewById(R.id.common_title_right).performClick();
        assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) share.findViewById(R.id.et_releasest_status)).setText("给赵园长投一票");
        share.findViewById(R.id.common_title_right).performClick();
        app.settle(1000);
        assertTrue(share.isFinishing());
        JsonObject dynamic = app.server.row("dynamics", "content", "给赵园长投一票");
        // The stored dynamic has type 15 and refId "2", linking it to the shared production.
        assertEquals(15, dynamic.get("type").getAsInt());
        assertEquals("2", dynamic.get("refId").getAsString());
    }

    /** Puts an image in the app's Pictures folder, opens the picker with {@code add}, ticks it and hands the pick back. */
    private void pickPhoto(View add, String name) throws Exception {
        // Storage must report as mounted, since getExternalFilesDir returns null otherwise.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // an SD card is in
        File dir = detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // Writes the image bytes from TopicTest.PNG under the given name, so the picker has
            // one image to list.
            out.write(TopicTest.PNG);
        }
        add.performClick();
        PictureSelectorActivity picker = app.waitFor(PictureSelectorActivity.class, 3000);
        ListView list = Ui.first(picker.getWindow().getDecorView(), ListView.class);
        // Ticks the first entry in the picker's list, taken to be the file just written.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Ui.shown(picker.getWindow().getDecorView(), "完成").performClick();
        assertTrue(picker.isFinishing());
        // Hands the finished picker's result code and intent to the detail screen through its
        // shadow as an activity result, then makes the detail screen current again.
        shadowOf(detail).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        app.current = detail;
    }
}
