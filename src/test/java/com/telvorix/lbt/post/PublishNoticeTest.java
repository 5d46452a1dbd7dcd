/*
 * Drives the composer for notices, homework, recipes and care reminders from login to publish.
 * Each test logs in as the director through compose, which opens a row of the Home "+" dialog and
 * types the text. It then picks receivers with chooseWhole, optionally adds photos, an SMS
 * signature, a template or a timed send, and taps publish through send. Results are checked on
 * both sides: the composer's labels and toasts, and the requests and table rows recorded by the
 * driver's server. The helpers share the app and main fields, so compose must run before anything
 * that returns to main.
 */
package com.telvorix.lbt.post;

import static com.telvorix.lbt.post.PostSteps.chooseWhole;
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

import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.google.gson.JsonParser;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.SchoolModuleNotifyWebActivity;
import com.telvorix.lbt.activity.sub.club.SystemPhotosPreviewActivity;
import com.telvorix.lbt.activity.sub.lbt.ReleasestatusActivity;
import com.telvorix.lbt.activity.sub.lbt.SMSCollectActivity;
import com.telvorix.lbt.activity.sub.lbt.SelectedSignNameActivity;
import com.telvorix.lbt.server.Req;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** J13: notices, homework, recipes and care reminders (ReleasestatusActivity), receivers, SMS signature and template, timed send. */
@RunWith(RobolectricTestRunner.class)
public class PublishNoticeTest {
    /**
     * A fresh driver for each test; its current activity is the one the PostSteps helpers and
     * waitFor act on, so tests move it back by hand after a screen finishes.
     */
    private AppDriver app;
    /**
     * Set only by compose, so it is null in any test that has not composed yet.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        // Mounted external storage is set before any screen opens, because pickPhotos writes its
        // images into the caller's external Pictures folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the driver started in setUp, so the next test starts from its own login.
        app.stop();
    }

    /** The director opens a row of the Home "+" dialog and types the text. */
    private ReleasestatusActivity compose(String item, String content) throws Exception {
        // Assigning main here is a side effect that the sent-list test relies on when it returns
        // to Home after publishing.
        main = loginDirector(app);
        ReleasestatusActivity page = plus(app, item, ReleasestatusActivity.class);
        ((EditText) page.findViewById(R.id.et_releasest_status)).setText(content);
        return page;
    }

    /**
     * ms is how long the driver settles after the tap; tests pass 0 when only a validation toast
     * is expected and no request should go out.
     */
    private void send(ReleasestatusActivity page, long ms) {
        tapPublish(app, page, ms);
    }

    /** The grid cell of the photo grid at {@code index} (photos first, then the template cell and the add cell). */
    private static View cell(ReleasestatusActivity page, int index) {
        // The index counts laid-out children. With no photos, the template cell is at 0 and the
        // add cell at 1; after two photos they shift to 2 and 3.
        return ((GridView) page.findViewById(R.id.sub_notify_publish_pv)).getChildAt(index);
    }

    @Test
    public void aNoticeToAClassAndADepartmentShowsInTheSentListWithItsReceivers() throws Exception {
        // Row 1 of the student picker is expected to be the class 大一班, and row 2 of the colleague
        // picker the department 教学部.
        ReleasestatusActivity page = compose("通知", "周五下午开家长会");
        chooseWhole(app, page, page.findViewById(R.id.release_status_choosestudent), 1);
        assertEquals("大一班", text(page, R.id.tv_person_choosestudent));
        chooseWhole(app, page, page.findViewById(R.id.release_status_chooseclass), 2);
        assertEquals("教学部", text(page, R.id.tv_person_chooseclass));
        send(page, 1500);

        assertTrue(page.isFinishing());
        Req publish = app.server.lastRequest("interface/teacher/dynamic/publicNotice.do");
        // The ids of the picked class and department travel as separate strings; with both kinds
        // of receiver picked, receiverType is 4.
        assertEquals("101", publish.s("eduUnitIdStr"));
        assertEquals("11", publish.s("depIdStr"));
        assertEquals(4, publish.i(0, "receiverType"));
        // The composer has finished, so the driver's current activity is pointed back at Home
        // before its module grid is used.
        app.current = main;
        ((GridView) main.findViewById(R.id.fm_main_school_module_gridview)).performItemClick(null, 6, 6);
        FragmentActivity notices = app.waitFor(SchoolModuleNotifyWebActivity.class, 5000);
        app.settle(1500);
        ViewGroup sent = notices.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.pull_view_class_clrcle);
        View row = null;
        // The search stops at the first row whose content matches; if none matches, row stays null
        // and the next line fails with a NullPointerException instead of a clear assertion.
        for (int i = 0; i < sent.getChildCount() && row == null; i++) {
            TextView content = sent.getChildAt(i).findViewById(R.id.tv_class_circle_content);
            if (content != null && "周五下午开家长会".equals(content.getText().toString())) row = sent.getChildAt(i);
        }
        // Five receivers are expected in total across the class and the department chosen above.
        assertEquals("接收人：5人", ((TextView) row.findViewById(R.id.look_send_list)).getText().toString());
    }

    @Test
    public void homeworkPhotosArePreviewedUploadedAndPublished() throws Exception {
        ReleasestatusActivity page = compose("作业", "画一幅春天的画");
        // No photo has been added yet, so the add button sits in cell 1, after the template cell.
        pickPhotos(app, page, cell(page, 1).findViewById(R.id.sub_notify_publish_grid_item_add), "a.png", "b.png");
        GridView grid = page.findViewById(R.id.sub_notify_publish_pv);
        assertEquals(4, grid.getAdapter().getCount()); // 2 photos, the template cell, the add cell

        // Keeps the path of the second photo, b.png, because the first photo is removed in the
        // preview below; its bytes are compared with the upload at the end.
        File kept = new File(((LocalMedia) grid.getAdapter().getItem(1)).getPath());
        cell(page, 0).findViewById(R.id.sub_notify_publish_grid_item_img).performClick();
        SystemPhotosPreviewActivity preview = app.waitFor(SystemPhotosPreviewActivity.class, 3000);
        assertEquals("1/2", text(preview, R.id.tv_photo_count));
        // Unticking the photo shown (a.png, at 1/2) and confirming leaves one photo, so the grid
        // drops from 4 cells to 3.
        preview.findViewById(R.id.iv_selected).performClick();
        preview.findViewById(R.id.btn_Sure).performClick();
        returnResult(app, page, preview);
        assertEquals(3, grid.getAdapter().getCount());

        chooseWhole(app, page, page.findViewById(R.id.release_status_choosestudent), 1);
        send(page, 2500);
        assertTrue(page.isFinishing());
        assertEquals(1, app.server.requests("").size());
        Req publish = app.server.lastRequest("interface/teacher/dynamic/publicTask.do");
        // The server stores the file under the name the publish request lists in photos[0];
        // pickPhotos writes each file's name after the shared header, so the bytes match only
        // b.png.
        String key = publish.j("photos").getAsJsonArray().get(0).getAsJsonObject().get("name").getAsString();
        assertArrayEquals(Files.readAllBytes(kept.toPath()), app.server.file(key));
    }

    @Test
    public void aRecipeCanGoOutAsSmsWithASignatureAndATemplate() throws Exception {
        // Adds a non-default signature for the user; row 1 of the signature list is expected to
        // show it.
        app.server.table("smssigns").add(JsonParser.parseString("{\"smssignid\":3,\"signname\":\"阳光园长室\",\"isdefault\":0,\"usersid\":102}").getAsJsonObject());
        // The content stays empty here because a template fills it later.
        ReleasestatusActivity page = compose("食谱", "");
        // SMS is off by default and the signature row stays hidden until the message switch row is
        // tapped.
        assertFalse(((ToggleButton) page.findViewById(R.id.tb_message)).isChecked());
        assertEquals(View.GONE, page.findViewById(R.id.release_status_signname).getVisibility());
        page.findViewById(R.id.release_status_mesnotice).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.release_status_signname).getVisibility());

        page.findViewById(R.id.tv_person_signname_icon).performClick();
        SelectedSignNameActivity signs = app.waitFor(SelectedSignNameActivity.class, 3000);
        app.settle(500);
        ((RecyclerView) signs.findViewById(R.id.pull_view_class_clrcle)).getChildAt(1).performClick();
        returnResult(app, page, signs);
        assertEquals("阳光园长室", text(page, R.id.et_person_signname));

        // With no photos, cell 0 is the template cell.
        cell(page, 0).findViewById(R.id.sub_notify_publish_grid_item_smsmoudle).performClick();
        SMSCollectActivity library = app.waitFor(SMSCollectActivity.class, 3000);
        app.settle(800);
        library.findViewById(R.id.club_sms_title_type).performClick();
        // The template-type menu is a PopupWindow, so it is found as the application's latest
        // popup rather than through the activity.
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Item 2 is expected to be the 安全提醒 category, which the title then shows.
        Ui.first(types.getContentView(), ListView.class).performItemClick(null, 2, 2);
        app.settle(800);
        assertEquals("安全提醒", text(library, R.id.club_sms_title_type));
        RecyclerView templates = library.findViewById(R.id.sub_sms_collect_recycler);
        templates.getChildAt(1).findViewById(R.id.sub_sms_list_item_content).performClick();
        returnResult(app, page, library);
        assertEquals("雨天路滑，接送孩子请注意安全。", text(page, R.id.et_releasest_status));

        chooseWhole(app, page, page.findViewById(R.id.release_status_choosestudent), 1);
        send(page, 1500);
        Req publish = app.server.lastRequest("interface/teacher/dynamic/publicRecipes.do");
        // Sending as SMS sets noticeMessage to 1 and passes the signature as sign; the last
        // smssend row holds the template text with the signature appended in 【】.
        assertEquals(1, publish.i(0, "noticeMessage"));
        assertEquals("阳光园长室", publish.s("sign"));
        JsonObject sms = app.server.table("smssend").get(app.server.table("smssend").size() - 1);
        assertEquals("雨天路滑，接送孩子请注意安全。【阳光园长室】", sms.get("smscontent").getAsString());
    }

    @Test
    public void aTimedSendMustFallWithinAMonth() throws Exception {
        ReleasestatusActivity page = compose("通知", "下周一体检");
        Calendar later = Calendar.getInstance();
        // Two months ahead is past the one-month limit, so the composer refuses it with a toast
        // and keeps the label 立即.
        later.add(Calendar.MONTH, 2);
        pickTime(page, later);
        assertEquals("定时时间应在一月以内，请重新设置", ShadowToast.getTextOfLatestToast());
        assertEquals("立即", text(page, R.id.tv_person_timesend));

        later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        pickTime(page, later);
        String when = text(page, R.id.tv_person_timesend);
        // The label has minute precision with ":00" added for seconds, formatted with
        // Locale.CHINA; for example 2 days ahead at 09:05 shows yyyy-MM-dd 09:05:00.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(later.getTime()) + ":00", when);
        chooseWhole(app, page, page.findViewById(R.id.release_status_choosestudent), 1);
        send(page, 1500);
        Req publish = app.server.lastRequest("interface/teacher/dynamic/publicNotice.do");
        // A timed send sets timing to 1 and sends the label's text unchanged as timingTime.
        assertEquals(1, publish.i(0, "timing"));
        assertEquals(when, publish.s("timingTime"));
    }

    /** Opens the timed-send picker, turns its wheels to {@code time} and confirms. */
    private void pickTime(ReleasestatusActivity page, Calendar time) {
        page.findViewById(R.id.release_status_timesend).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Calendar.MONTH counts from 0, so 1 is added to match the month wheel; for example March
        // gives 2 and sets the wheel to 3.
        int[] values = {time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH),
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)};
        // The wheels are found as siblings under the first NumberPicker's parent, in the order
        // year, month, day, hour, minute.
        ViewGroup wheels = (ViewGroup) Ui.first(picker, NumberPicker.class).getParent();
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
        }
        PostSteps.clickText(picker, "确定");
    }

    @Test
    public void aCareReminderWithASensitiveWordIsRefused() throws Exception {
        // The content holds a word the server treats as sensitive, so the check happens on the
        // server and not in the composer.
        ReleasestatusActivity page = compose("关怀", "别信那个骗子");
        chooseWhole(app, page, page.findViewById(R.id.release_status_choosestudent), 1);
        send(page, 1500);

        assertEquals("您输入的内容包含敏感词，请重新编辑后发送", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // Exactly one publicCare request is made; after the refusal toast the page stays open and
        // is not retried.
        assertEquals(1, app.server.requests("interface/teacher/dynamic/publicCare.do").size());
    }

    @Test
    public void wrongInputIsRefusedWithItsToast() throws Exception {
        // Validation runs in order: empty content first, then missing receivers, then signature
        // length; each send only shows the first failure still present.
        ReleasestatusActivity page = compose("通知", "");
        send(page, 0);
        assertEquals("请输入要发的内容", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.et_releasest_status)).setText("明天停电");
        send(page, 0);
        assertEquals("请选择接收老师或接收幼儿", ShadowToast.getTextOfLatestToast());

        chooseWhole(app, page, page.findViewById(R.id.release_status_choosestudent), 1);
        ((EditText) page.findViewById(R.id.et_person_signname)).setText("阳光幼儿园大一班班主任");
        send(page, 0);
        assertEquals("签名不能超过10个字", ShadowToast.getTextOfLatestToast());
        // None of the three refused sends reached the server.
        assertNull(app.server.lastRequest("interface/teacher/dynamic/publicNotice.do"));
    }
}
