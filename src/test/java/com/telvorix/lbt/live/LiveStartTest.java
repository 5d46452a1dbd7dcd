/*
 * Robolectric tests for starting lives. They cover class and baby lives from the school module,
 * public lives from the Homeland tab with anchor certification, the anchor's live room, and
 * editing a live's introduction. The form helpers run in a fixed order. fillForm sets cover,
 * title, start time and column through popups with pick and pickTime. Pictures and viewers come
 * back from started activities through returnResult, and writeIntro fills the last field before
 * the right title button submits. Results are checked against toasts, dialogs, and the requests
 * and rows recorded by app.server; some tests seed or change server rows first.
 */
package com.telvorix.lbt.live;

import static com.telvorix.lbt.live.LiveBrowseTest.find;
import static com.telvorix.lbt.live.LiveBrowseTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.CopyOfLiveActivity;
import com.telvorix.lbt.activity.sub.club.WebViewActivity;
import com.telvorix.lbt.activity.sub.club.UploadStudentActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveAnchorCertificationaActivity;
import com.telvorix.lbt.activity.sub.lbt.SelectedClassActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsEditActivity;
import com.telvorix.lbt.live.activity.LiveRoomActivity;
import com.telvorix.lbt.server.Req;
import com.telvorix.lbt.activity.sub.lbt.StartLiveDetailsActivity;
import com.telvorix.lbt.bean.response.RoleModuleBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

import java.util.Calendar;

/** J26: starting a live (class and public), the anchor certification and the anchor's room. */
@RunWith(RobolectricTestRunner.class)
public class LiveStartTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** Home module "童忆直播" (class and baby lives). */
    private CopyOfLiveActivity openClassLives() throws Exception {
        GridView grid = app.current.findViewById(R.id.fm_main_school_module_gridview);
        // Grid items are RoleModuleBean entries, and each item named 童忆直播 is clicked by its
        // position. The module is found wherever the account's role places it in the grid.
        for (int i = 0; i < grid.getCount(); i++) {
            if ("童忆直播".equals(((RoleModuleBean) grid.getItemAtPosition(i)).getName())) grid.performItemClick(null, i, i);
        }
        CopyOfLiveActivity lives = app.waitFor(CopyOfLiveActivity.class, 3000);
        app.settle(1500);
        return lives;
    }

    /** Clicks the row with the text in the latest popup. */
    private void pick(String text) {
        // The content view of the latest popup window shown by the app is searched for the text,
        // and the matching view is clicked.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(layout(content), 0, text).performClick();
        app.settle(300);
    }

    /** Sets the latest date-time popup to the time and confirms. */
    private void pickTime(Calendar c) {
        // The popup's first child is a panel. The panel's second child holds the five wheels, and
        // its first child is a bar whose second child is the confirm button.
        ViewGroup panel = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        ViewGroup wheels = (ViewGroup) panel.getChildAt(1);
        // Calendar months count from 0, so for June Calendar.MONTH is 5 and the month wheel is set
        // to 6. Hour uses the 24-hour field.
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        for (int i = 0; i < values.length; i++) ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(1).performClick();
        app.settle(300);
    }

    private static Calendar inDays(int days) {
        // The time is now shifted by the given days, keeping the current time of day; negative
        // values go back. For example, inDays(2) at 10:30 gives the day after tomorrow at 10:30.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** Fills the start-live form: default cover, title, start time and the column (if any). */
    private void fillForm(StartLiveDetailsActivity form, String title, String column) {
        form.findViewById(R.id.sub_live_details_edit_cover_layout).performClick();
        // The cover popup's default-picture entry sets a cover without picking a file.
        pick("使用默认图片");
        ((EditText) form.findViewById(R.id.sub_live_details_edit_name_put)).setText(title);
        form.findViewById(R.id.sub_live_details_edit_time_layout).performClick();
        // Two days ahead lies inside the allowed window, which runs from now to 30 days ahead.
        pickTime(inDays(2));
        // Callers pass null for a baby live, and then no column popup is opened.
        if (column != null) {
            form.findViewById(R.id.sub_live_details_edit_column_layout).performClick();
            pick(column);
        }
    }

    /** Puts a picture in the Pictures folder and picks it for the introduction with the grid's add button. */
    private void addIntroPicture(StartLiveDetailsActivity form) throws Exception {
        File dir = form.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "stage.jpg"))) {
            // Four fixed bytes are written as the picture file's content.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        layout(form.getWindow().getDecorView());
        form.findViewById(R.id.sub_notify_publish_grid_item_add).performClick();
        PictureSelectorActivity picker = app.waitFor(PictureSelectorActivity.class, 3000);
        // The picker's list is found by a tree search, and only its first item is ticked.
        ListView list = (ListView) findList(picker.getWindow().getDecorView());
        list.performItemClick(list.getChildAt(0), 0, 0);
        find(picker.getWindow().getDecorView(), 0, "完成").performClick();
        // The picker finishes after 完成, and returnResult hands the picked picture back to the
        // form.
        returnResult(form, picker);
    }

    /**
     * Depth-first search returning the first ListView at or below v, or null when there is none.
     * Children are tried in index order, and the first match found deeper in an earlier child
     * wins.
     */
    private static View findList(View v) {
        if (v instanceof ListView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findList(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The introduction, the form's last field. */
    private static void writeIntro(StartLiveDetailsActivity form) {
        ((EditText) form.findViewById(R.id.sub_live_details_edit_introduce_edit)).setText("一起看看孩子们的课堂。");
    }

    @Test
    public void aClassLivePublishedByTheTeacherShowsInTheClassLiveList() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1000);
        Activity main = app.current;
        // The action button of the class-live module opens the start-live form for this teacher.
        openClassLives().findViewById(R.id.live_action_button).performClick();
        StartLiveDetailsActivity form = app.waitFor(StartLiveDetailsActivity.class, 3000);
        app.settle(1000);
        fillForm(form, "大一班音乐课", "班级活动");
        writeIntro(form);
        form.findViewById(R.id.common_title_right).performClick();
        app.settle(1500);
        assertTrue(ShadowToast.showedToast("发布直播成功"));
        // The publish request must carry liveTargets "101" for the teacher's own class.
        assertEquals("101", app.server.lastRequest("interface/teacher/live/publicLive.do").s("liveTargets"));
        // The main screen is made current again and the module reopened, so the list is loaded
        // anew and must include the new title.
        app.current = main;
        openClassLives();
        assertNotNull(find(layout(app.current.getWindow().getDecorView()), R.id.sub_live_trailer_img_name, "大一班音乐课"));
    }

    /** 王老师's class-live form, opened from "童忆直播". */
    private StartLiveDetailsActivity openClassLiveForm() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1000);
        openClassLives().findViewById(R.id.live_action_button).performClick();
        StartLiveDetailsActivity form = app.waitFor(StartLiveDetailsActivity.class, 3000);
        app.settle(1000);
        return form;
    }

    @Test
    public void anEmojiInAStyledTitleIsDropped() throws Exception {
        StartLiveDetailsActivity form = openClassLiveForm();
        // The surrogate pair at the end forms one emoji, and a bold span covers the whole text.
        // The field must strip the emoji and keep the three other characters, span or not.
        SpannableString title = new SpannableString("音乐课\uD83D\uDE00");
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        EditText name = form.findViewById(R.id.sub_live_details_edit_name_put);
        name.setText(title);
        assertEquals("音乐课", name.getText().toString());
    }

    @Test
    public void backWithAnIntroductionAsksBeforeLeaving() throws Exception {
        StartLiveDetailsActivity form = openClassLiveForm();
        writeIntro(form);
        // Down and up back events are dispatched as one key press.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With an introduction written, the form asks for confirmation in a dialog and must not
        // finish.
        assertEquals("退出此次编辑?", dialogText());
        assertFalse(form.isFinishing());
    }

    @Test
    public void theStartTimeMustLieWithinTheNextThirtyDays() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1000);
        openClassLives().findViewById(R.id.live_action_button).performClick();
        StartLiveDetailsActivity form = app.waitFor(StartLiveDetailsActivity.class, 3000);
        form.findViewById(R.id.sub_live_details_edit_time_layout).performClick();
        // 31 days ahead is refused with the 30-day toast.
        pickTime(inDays(31));
        assertEquals("开始时间不能超过当前时间30天", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.sub_live_details_edit_time_layout).performClick();
        // One day back is refused with the earlier-than-now toast.
        pickTime(inDays(-1));
        assertEquals("开始时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
        // After both refusals, the time field stays empty.
        assertEquals("", ((TextView) form.findViewById(R.id.sub_live_details_edit_time_put)).getText().toString());
    }

    /** The "start live" button of the Homeland live page (it first asks for the anchor status). */
    private void startLiveOnHomeland() {
        // The button is reached through the live list's parent, so the action button beside that
        // list is clicked and not another one with the same id.
        View list = app.current.findViewById(R.id.home_live_xrecycleview);
        ((View) list.getParent()).findViewById(R.id.live_action_button).performClick();
        app.settle(1000);
    }

    private void openHomeland() {
        app.current.findViewById(R.id.main_dynamic).performClick();
        app.settle(1500);
    }

    @Test
    public void aCertifiedAnchorPublishesAPricedPublicLiveForReview() throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        // After this login the right title button continues, and the main screen is awaited for up
        // to 10000 ms.
        app.current.findViewById(R.id.common_title_right).performClick(); // school 1, director
        app.waitFor(MainActivity.class, 10000);
        openHomeland();
        startLiveOnHomeland();
        StartLiveDetailsActivity form = app.waitFor(StartLiveDetailsActivity.class, 3000);
        app.settle(1000);
        // For a certified anchor, the Homeland button opens the public-live version of the form,
        // titled 发起公开直播.
        assertEquals("发起公开直播", ((TextView) form.findViewById(R.id.common_title_tvCenter)).getText().toString());
        fillForm(form, "园长说安全", "园长说");
        addIntroPicture(form);
        writeIntro(form);
        ((EditText) form.findViewById(R.id.sub_live_details_edit_price_put)).setText("0.5");
        // A price of 0.5 is shown as 50 贝豆, 100 per unit entered, and the request later sends
        // ordPrice 50.
        assertEquals("50贝豆", ((TextView) form.findViewById(R.id.sub_live_details_edit_price_beidou)).getText().toString());
        form.findViewById(R.id.common_title_right).performClick();
        app.settle(1500);
        assertTrue(ShadowToast.showedToast("直播发布完成！已进入系统审核中，24小时内等候审核结果。"));
        Req sent = app.server.lastRequest("interface/teacher/live/publicLive.do");
        // The public live goes out with liveobjtype "3" and livetype "21"; the baby-live test
        // expects liveobjtype "2".
        assertEquals("3", sent.s("liveobjtype"));
        assertEquals("50", sent.s("ordPrice"));
        assertEquals("21", sent.s("livetype"));
        assertTrue(sent.s("liveInfoPics").startsWith(app.server.url())); // the picture went up first
    }

    @Test
    public void withoutCertificationTheIntroPageLeadsToTheApplication() throws Exception {
        // This teacher has no anchor certification, so the start button leads to the intro page
        // instead of the form.
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1000);
        Activity main = app.current;
        openHomeland();
        startLiveOnHomeland();
        WebViewActivity intro = app.waitFor(WebViewActivity.class, 3000);
        WebView page = intro.findViewById(R.id.wv_vip);
        // The intro page is loaded with auth=0 for this account.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("liveIntro.html?auth=0"));
        // The JavaScript object registered on the web view as applyLive is taken from its shadow.
        Object bridge = shadowOf(page).getJavascriptInterface("applyLive"); // the page's "申请认证" link
        // Its moduleClick method is called by reflection, as the page's link would call it;
        // setAccessible allows the call even if the method is not public.
        Method apply = bridge.getClass().getDeclaredMethod("moduleClick");
        apply.setAccessible(true);
        apply.invoke(bridge);
        LiveAnchorCertificationaActivity form = app.waitFor(LiveAnchorCertificationaActivity.class, 3000);
        // The nickname field is filled in from the logged-in account.
        assertEquals("王老师", ((TextView) form.findViewById(R.id.sub_anchor_certification_nike_put)).getText().toString());
        ((EditText) form.findViewById(R.id.sub_anchor_certification_anchor_edit)).setText("十年幼教经验");
        File card = new File(form.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(card)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        form.findViewById(R.id.sub_anchor_certification_photo_layout).performClick();
        pick("从手机相册选择");
        // The gallery choice starts an activity. Its intent is taken from the shadow and answered
        // with RESULT_OK and the cached file's URI, standing in for a gallery pick.
        Intent gallery = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        form.findViewById(R.id.common_title_right).performClick();
        app.settle(2000);
        assertTrue(ShadowToast.showedToast("提交信息完成，3日内审核完成！"));
        // The server must now hold an anchor row for _userId 101 whose _userinfo is the entered
        // text.
        JsonObject anchor = app.server.row("anchors", "_userId", 101);
        assertEquals("十年幼教经验", anchor.get("_userinfo").getAsString());
        // The recorded request must include a multipart part named file, the uploaded card photo.
        assertNotNull(app.server.lastRequest("").parts.get("file"));
        app.current = main;
        // With the application not yet reviewed, starting a public live again is refused with a
        // toast.
        startLiveOnHomeland();
        assertEquals("您的认证信息尚未审核，不能使用公开直播！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRejectedOrBannedAnchorIsToldWhy() throws Exception {
        // The existing anchor row for _userId 102 is deep-copied, so changing the copy leaves the
        // original row untouched.
        app.server.table("anchors").add(app.server.row("anchors", "_userId", 102).deepCopy());
        JsonObject anchor = app.server.table("anchors").get(app.server.table("anchors").size() - 1);
        // The copy is given to _userId 101 with value "2", which must bring up the not-approved
        // dialog.
        anchor.addProperty("_userId", 101);
        anchor.addProperty("value", "2");
        app.login("wanglaoshi", "Wang2024ab");
        openHomeland();
        startLiveOnHomeland();
        assertEquals("您填写的直播认证未通过审核，如有疑问请拨打客服电话010-00000000。", dialogText());
        // The same row then gets value "1" and text "1", which must bring up the
        // agreement-violation dialog instead.
        anchor.addProperty("value", "1");
        anchor.addProperty("text", "1");
        startLiveOnHomeland();
        assertEquals("您已违反直播协议，故不能发起直播；若有问题，请关注微信号“EXAMPLE-SVC”联系客服。", dialogText());
    }

    /** 赵园长 (school 1, director) opens the details of the own live 1 from the Homeland live list. */
    private LiveDetailsActivity openOwnLive() throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        // The right title button after login continues, and the main screen is awaited for up to
        // 10000 ms.
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(MainActivity.class, 10000);
        openHomeland();
        LiveBrowseTest.click(app, R.id.sub_live_trailer_img_name, "春季育儿讲堂");
        LiveDetailsActivity details = app.waitFor(LiveDetailsActivity.class, 3000);
        app.settle(1000);
        return details;
    }

    @Test
    public void theAnchorStreamsAndTheEndShowsViewersTimeAndIncome() throws Exception {
        Calendar soon = Calendar.getInstance();
        // Three minutes ahead falls inside the 5-minute entry window that LiveDetailsTest checks
        // from the other side.
        soon.add(Calendar.MINUTE, 3);
        JsonObject live = app.server.row("lives", "liveid", 1);
        // begintime is written in the server's yyyy-MM-dd HH:mm:ss format.
        live.addProperty("begintime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(soon.getTime()));
        // The seeded income of 15 is what the end screen must show.
        live.addProperty("_income", 15);
        // Storage, camera, microphone and phone-state permissions are granted before the room
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        LiveDetailsActivity details = openOwnLive();
        // Inside the window the anchor's enter button reads 开始直播.
        assertEquals("开始直播", ((TextView) details.findViewById(R.id.sub_live_details_goin_text)).getText().toString());
        details.findViewById(R.id.sub_live_details_goin_text).performClick();
        LiveRoomActivity room = app.waitFor(LiveRoomActivity.class, 3000);
        app.settle(500);
        // The capture fragment in layout_main_content has its own 开始直播 button, which actually
        // starts the stream.
        View capture = room.getSupportFragmentManager().findFragmentById(R.id.layout_main_content).getView();
        find(capture, 0, "开始直播").performClick();
        app.settle(2500);
        // The live's status must be 1 once streaming has started, and the room shows the elapsed
        // time prefix.
        assertEquals(1, live.get("status").getAsInt());
        assertTrue(((TextView) room.findViewById(R.id.tv_broadcasting_time)).getText().toString().startsWith("已直播: "));
        // Back in the room asks for confirmation, and the dialog's 关闭 entry ends the live.
        room.onBackPressed();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0, "关闭").performClick();
        app.settle(1500);
        // Closing sets the status to 2.
        assertEquals(2, live.get("status").getAsInt());
        View end = ((DialogFragment) room.getFragmentManager().findFragmentByTag("")).getView();
        // The end dialog must show income 15 from the seeded _income and 12 viewers.
        assertNotNull(find(end, 0, "收益: 15 贝豆"));
        assertNotNull(find(end, 0, "观看人数: 12"));
    }

    @Test
    public void theOwnerEditsTheIntroduction() throws Exception {
        LiveDetailsActivity details = openOwnLive();
        // The edit control opens the introduction editor for the own live.
        details.findViewById(R.id.sub_live_details_edit_text).performClick();
        LiveDetailsEditActivity edit = app.waitFor(LiveDetailsEditActivity.class, 3000);
        ((EditText) edit.findViewById(R.id.sub_live_details_edit_introduce_edit)).setText("改到操场上讲。");
        edit.findViewById(R.id.common_title_right).performClick();
        app.settle(1000);
        // Saving writes the new text to the server row's liveinfo and finishes the editor.
        assertEquals("改到操场上讲。", app.server.row("lives", "liveid", 1).get("liveinfo").getAsString());
        assertTrue(edit.isFinishing());
        // The editor's result is delivered by hand, and the details page must then show the new
        // introduction.
        shadowOf(details).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("改到操场上讲。", ((TextView) details.findViewById(R.id.sub_live_details_introduction)).getText().toString());
    }

    /** Hands a finished picker's result back to the form that opened it. */
    private void returnResult(Activity caller, Activity finished) {
        // The finished activity's result code and data are delivered to the caller's
        // onActivityResult, and the caller becomes the driver's current activity again.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        app.current = caller;
    }

    @Test
    public void theDirectorPicksTheClassesOfAClassLive() throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(MainActivity.class, 10000);
        app.settle(1000);
        openClassLives().findViewById(R.id.live_action_button).performClick();
        StartLiveDetailsActivity form = app.waitFor(StartLiveDetailsActivity.class, 3000);
        app.settle(1000);
        fillForm(form, "中一班游戏课", "公开课");
        // For this account the viewer entry opens the class chooser.
        form.findViewById(R.id.sub_live_details_edit_look_layout).performClick();
        SelectedClassActivity classes = app.waitFor(SelectedClassActivity.class, 3000);
        app.settle(300);
        LiveBrowseTest.click(app, 0, "中一班");
        classes.findViewById(R.id.common_title_right).performClick();
        returnResult(form, classes);
        // The picked class's name is shown in the form's viewer field.
        assertEquals("中一班", ((TextView) form.findViewById(R.id.sub_live_details_edit_look_put)).getText().toString());
        writeIntro(form);
        form.findViewById(R.id.common_title_right).performClick();
        app.settle(1500);
        // The publish request must carry liveTargets "102" for the chosen class.
        assertEquals("102", app.server.lastRequest("interface/teacher/live/publicLive.do").s("liveTargets"));
    }

    @Test
    public void aBabyLiveGoesToTheChosenChildren() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1000);
        openClassLives().findViewById(R.id.live_action_button).performClick();
        StartLiveDetailsActivity form = app.waitFor(StartLiveDetailsActivity.class, 3000);
        app.settle(1000);
        // The type popup switches the form to baby live before fillForm runs. With a null column,
        // fillForm opens no column popup.
        form.findViewById(R.id.sub_live_details_edit_type_layout).performClick();
        pick("幼儿直播");
        fillForm(form, "小明的手工", null);
        form.findViewById(R.id.sub_live_details_edit_look_layout).performClick();
        // For a baby live the viewer entry opens the children chooser instead of the class
        // chooser.
        UploadStudentActivity children = app.waitFor(UploadStudentActivity.class, 3000);
        app.settle(500);
        // A class is clicked to list its children, then one child is ticked and handed back.
        LiveBrowseTest.click(app, R.id.condition_name, "大一班");
        app.settle(1000);
        LiveBrowseTest.click(app, R.id.condition_name, "张小明");
        app.settle(500);
        children.findViewById(R.id.common_title_right).performClick();
        returnResult(form, children);
        writeIntro(form);
        form.findViewById(R.id.common_title_right).performClick();
        app.settle(1500);
        Req sent = app.server.lastRequest("interface/teacher/live/publicLive.do");
        // A baby live goes out with liveobjtype "2" and liveTargets "501" for the one chosen
        // child.
        assertEquals("2", sent.s("liveobjtype"));
        assertEquals("501", sent.s("liveTargets"));
    }

    private static String dialogText() {
        // The message is read from the sub_more_dialog_text view of the latest dialog, which the
        // leave-confirmation and anchor-status dialogs above share.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_text)).getText().toString();
    }
}
