/*
 * Robolectric tests for the safe pick-up settings screens: card type, card interval and the entry
 * and leave time windows. Each test opens a screen with its current values as intent extras,
 * changes them through its widgets, then closes it with back or finish(). The result or toast is
 * then read through the shadow. pickTime drives the time rows through the dialog they open.
 */
package com.telvorix.lbt.unlinked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.club.SafeTransport_ManualTypeActivity;
import com.telvorix.lbt.activity.sub.club.SafeTransport_SplitActivity;
import com.telvorix.lbt.activity.sub.club.SafeTransport_TimeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Safe pick-up settings: the card type, the card interval and the entry/leave time windows, each handed back as a result. */
@RunWith(RobolectricTestRunner.class)
public class SafeTransportTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        // Every test starts logged in as the teacher.
        app.login("wanglaoshi", "Wang2024ab");
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** Taps the row, sets the time in the picker that opens and confirms it. */
    private static void pickTime(Activity a, int row, int hour, int minute) {
        a.findViewById(row).performClick();
        // The row tap is expected to open a TimePickerDialog as the latest dialog; any other
        // dialog fails this cast.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Pressing the positive button delivers the time set by updateTime to the screen's
        // listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardTypeShownIsTheOneGivenAndTheChoiceIsReturned() throws Exception {
        Activity type = app.open(new Intent(app.current, SafeTransport_ManualTypeActivity.class).putExtra("cardType", 2));
        // Card type 2 shows the leave button checked. After switching to enter, the result carries
        // 1.
        assertTrue(((RadioButton) type.findViewById(R.id.club_sub_safetransport_type_leave)).isChecked());
        ((RadioButton) type.findViewById(R.id.club_sub_safetransport_type_enter)).setChecked(true);
        // Back press, not a confirm button, is what returns the choice.
        type.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(type).getResultCode());
        assertEquals(1, shadowOf(type).getResultIntent().getIntExtra("cardType", 0));
    }

    @Test
    public void theIntervalMustBeGivenAndWithinOneToSixtySeconds() throws Exception {
        Activity split = app.open(new Intent(app.current, SafeTransport_SplitActivity.class).putExtra("cardInterval", 5));
        EditText interval = split.findViewById(R.id.club_sub_safetransport_split_et);
        assertEquals("5", interval.getText().toString());
        interval.setText("61");
        // finish() validates first here: 61 is out of range, so a toast is shown instead of
        // closing.
        split.finish();
        assertEquals("刷卡间隔必须在1-60秒之间", ShadowToast.getTextOfLatestToast());
        interval.setText("");
        split.finish();
        assertEquals("刷卡间隔不能为空", ShadowToast.getTextOfLatestToast());
        // After both invalid values, with two different toasts, the screen is still open.
        assertFalse(split.isFinishing());

        interval.setText("30");
        split.finish();
        // 30 lies in 1 to 60, so the same finish() call now closes the screen with that value.
        assertTrue(split.isFinishing());
        assertEquals(30, shadowOf(split).getResultIntent().getIntExtra("cardInterval", 0));
    }

    @Test
    public void anIntervalThatIsNoWholeNumberGetsTheRangeToast() throws Exception {
        Activity split = app.open(new Intent(app.current, SafeTransport_SplitActivity.class).putExtra("cardInterval", 5));
        EditText interval = split.findViewById(R.id.club_sub_safetransport_split_et);
        // Neither value parses as an int: "-" has no digits and 99999999999 exceeds 2147483647.
        // Both still get the range toast, not the empty toast. The assertion message carries the
        // typed text so a failure names the input.
        for (String typed : new String[] {"-", "99999999999"}) {
            interval.setText(typed);
            split.finish();
            assertEquals(typed, "刷卡间隔必须在1-60秒之间", ShadowToast.getTextOfLatestToast());
            assertFalse(split.isFinishing());
        }
    }

    @Test
    public void theEntryWindowIsChangedWithThePickersAndReturned() throws Exception {
        // Type 0 is the entry window; leave_start, the leave window's start, is passed alongside
        // start and end.
        Activity time = app.open(new Intent(app.current, SafeTransport_TimeActivity.class).putExtra("type", 0)
                .putExtra("start", "07:30").putExtra("end", "09:00").putExtra("leave_start", "16:00"));
        assertEquals("入园时间段设置", text(time, R.id.common_title_tvTitle));
        assertEquals("07:30", text(time, R.id.club_sub_safetransport_start_text));
        pickTime(time, R.id.club_sub_safetransport_start, 9, 30);
        // A start of 9:30 would come after the end of 09:00, so it is refused and the start text
        // stays 07:30.
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals("07:30", text(time, R.id.club_sub_safetransport_start_text));
        pickTime(time, R.id.club_sub_safetransport_end, 8, 5);
        // An end of 8:05 is accepted and shown zero-padded as 08:05.
        assertEquals("08:05", text(time, R.id.club_sub_safetransport_end_text));

        time.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(time).getResultCode());
        assertEquals("07:30", shadowOf(time).getResultIntent().getStringExtra("start"));
        assertEquals("08:05", shadowOf(time).getResultIntent().getStringExtra("end"));
    }

    @Test
    public void aLeaveWindowStartingBeforeEntryEndsIsNotSaved() throws Exception {
        // Type 1 is the leave window, with the entry window ending at 09:00.
        Activity time = app.open(new Intent(app.current, SafeTransport_TimeActivity.class).putExtra("type", 1)
                .putExtra("start", "16:00").putExtra("end", "18:00").putExtra("enter_end", "09:00"));
        assertEquals("出园时间段设置", text(time, R.id.common_title_tvTitle));
        pickTime(time, R.id.club_sub_safetransport_start, 8, 30);
        time.finish();
        assertEquals("离园时间不能小于入园时间", ShadowToast.getTextOfLatestToast());
        // The leave start of 8:30 is earlier than the entry end of 09:00, so the window is not
        // saved and the screen stays open.
        assertFalse(time.isFinishing());
    }
}
