/*
 * Tests the personal info screen opened from the Mine tab: changing nickname and sex, and
 * replacing the avatar through a gallery pick followed by a crop. openInfo logs in as user 101,
 * stores the main activity in main and opens the screen; typeNickName drives the nickname dialog;
 * back finishes the screen and hands its result to main by hand. Checks read the screen's labels,
 * the toasts, the requests sent and the teachers row stored on the backend.
 */
package com.telvorix.lbt.mine;

import static com.telvorix.lbt.mine.MineUi.mineRow;
import static com.telvorix.lbt.mine.MineUi.popupRow;
import static com.telvorix.lbt.mine.MineUi.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.club.PersonalInfoActivity;
import com.telvorix.lbt.server.Req;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J30: personal info from Mine "my info": nickname, sex, avatar from the gallery; the Mine header refreshes. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    /**
     * The test writes these bytes as the cropped image; the uploaded file part must equal them
     * exactly.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
    private AppDriver app;
    /**
     * Set by openInfo and used by back, so back needs openInfo to have run first.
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

    private PersonalInfoActivity openInfo() throws Exception {
        // Makes external storage report mounted for the whole test, before the info screen is
        // created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = app.login("wanglaoshi", "Wang2024ab");
        app.settle(500);
        mineRow(app, main, R.id.fm_main_mine_myinfo);
        PersonalInfoActivity info = app.waitFor(PersonalInfoActivity.class, 3000);
        app.settle(500);
        return info;
    }

    private void typeNickName(PersonalInfoActivity info, String name) {
        // Tapping the nickname row opens the edit dialog; the text is typed into it and its
        // confirm button pressed.
        info.findViewById(R.id.sub_personal_data_nickname_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nike_name_edit)).setText(name);
        dialog.findViewById(R.id.btn_nike_name_sure).performClick();
        app.settle(800);
    }

    /** Closes the screen with the back key and hands its result to MainActivity, as the system does. */
    private void back(Activity screen) {
        // onBackPressed sets the screen's result; Robolectric delivers nothing back on its own, so
        // receiveResult passes the request intent, result code and data to main by hand.
        screen.onBackPressed();
        ShadowActivity s = shadowOf(screen);
        shadowOf(main).receiveResult(screen.getIntent(), s.getResultCode(), s.getResultIntent());
        // Later steps start from MainActivity, so the driver's current screen goes back to it.
        app.current = main;
        app.settle(500);
    }

    @Test
    public void aNewNicknameIsSavedAndTheMineHeaderRefreshes() throws Exception {
        PersonalInfoActivity info = openInfo();
        assertEquals("王老师", text(info, R.id.sub_personal_data_nickname));
        typeNickName(info, "丽丽老师");
        assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
        assertEquals("丽丽老师", text(info, R.id.sub_personal_data_nickname));
        assertEquals("丽丽老师", app.server.row("teachers", "iTeacherId", 101).get("nickName").getAsString());

        // Counting before going back lets the check below require exactly one more tag request.
        int refreshes = app.server.requests("interface/app/queryTags.do").size();
        back(info);
        // The Mine header reloads the login user (name, avatar, role) and its notice text.
        assertEquals(refreshes + 1, app.server.requests("interface/app/queryTags.do").size());
        // The header name shown is the fixture's name, not the new nickname.
        assertEquals("王丽", ((android.widget.TextView) MineUi.mineView(main).findViewById(R.id.fm_main_mine_name)).getText().toString());

        // Reopening the screen shows the saved nickname, read again rather than kept from the
        // earlier screen.
        mineRow(app, main, R.id.fm_main_mine_myinfo);
        assertEquals("丽丽老师", text(app.waitFor(PersonalInfoActivity.class, 3000), R.id.sub_personal_data_nickname));
    }

    @Test
    public void aBlankNicknameIsNotSent() throws Exception {
        PersonalInfoActivity info = openInfo();
        // Whitespace only: the dialog stays open, no update request is sent and the label keeps
        // the old nickname.
        typeNickName(info, "   ");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.server.requests("interface/parent/user/updateUserInfo.do").isEmpty());
        assertEquals("王老师", text(info, R.id.sub_personal_data_nickname));
    }

    @Test
    public void theChosenSexIsSaved() throws Exception {
        PersonalInfoActivity info = openInfo();
        assertEquals("女", text(info, R.id.sub_personal_data_sex));
        info.findViewById(R.id.sub_personal_data_sex_rl).performClick();
        // Picking the "男" row must send sex "1" and store 1 on the teachers row.
        popupRow("男");
        app.settle(800);
        assertEquals("修改性别成功", ShadowToast.getTextOfLatestToast());
        assertEquals("男", text(info, R.id.sub_personal_data_sex));
        assertEquals("1", app.server.lastRequest("interface/parent/user/updateUserInfo.do").s("sex"));
        assertEquals(1, app.server.row("teachers", "iTeacherId", 101).get("sex").getAsInt());
    }

    @Test
    public void anAvatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        PersonalInfoActivity info = openInfo();
        // The avatar view on this screen reuses the Mine header's id.
        info.findViewById(R.id.fm_main_mine_head).performClick();
        popupRow("从手机相册选择");
        // The gallery answers a picked picture.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // An empty temp file is enough for the pick; the uploaded bytes come from the crop output
        // written below.
        File picked = File.createTempFile("picked", ".png");
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The cropper writes the square crop where it is told to.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The screen names the crop's output file in the intent; the test writes PNG there itself.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            o.write(PNG);
        }
        // The crop result carries an empty intent, so the screen must read the image from the
        // output file it named.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        app.settle(1000);

        assertEquals("更换头像成功", ShadowToast.getTextOfLatestToast());
        Req r = app.server.lastRequest("interface/parent/user/upLoadFile/uploadheadPhoto.do");
        // The upload must carry the user id 101 and the exact bytes written to the crop output.
        assertEquals("101", r.s("usersid"));
        assertEquals("1", r.s("isFlower")); // the first avatar earns a flower
        assertArrayEquals(PNG, r.parts.get("file").data);
        String logo = app.server.row("teachers", "iTeacherId", 101).get("headLogo").getAsString();
        // The stored avatar path must end in ".png"; the message shows the actual value if it
        // doesn't.
        assertTrue(logo, logo.endsWith(".png"));
    }
}
