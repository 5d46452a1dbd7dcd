/*
 * Drives the photo-book statistics screen end to end against the driver's server. Each test logs
 * in and opens the screen from the Mine row, and openMarch then picks the seeded month. The test
 * checks the header labels, the rows in the list and the parameters of the last findPBookPayDetail
 * request, so filtering, search and paging are verified both on screen and in what was sent.
 */
package com.telvorix.lbt.mine;

import static com.telvorix.lbt.Ui.find;
import static com.telvorix.lbt.Ui.layout;
import static com.telvorix.lbt.mine.MineUi.mineRow;
import static com.telvorix.lbt.mine.MineUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.club.PicBookStatisticsActivity;
import com.telvorix.lbt.server.Req;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J33: photo-book statistics from the Mine "photo book" row: counts and prices, month, type filter, name search. */
@RunWith(RobolectricTestRunner.class)
public class PicBookStatisticsTest {
    /**
     * Each test gets its own driver, started in setUp and stopped in tearDown.
     */
    private AppDriver app;
    /**
     * Set by openMarch; every test calls it before reading labels or using list().
     */
    private PicBookStatisticsActivity stats;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** Opens the statistics and picks March 2024 (the month of the seeded photo books). */
    private void openMarch() throws Exception {
        Activity main = app.login("wanglaoshi", "Wang2024ab");
        app.settle(500);
        // Taps the photo-book row on the Mine tab; the screen opens asynchronously, so waitFor
        // polls for up to 3000 ms and the settle calls give pending loads time to finish.
        mineRow(app, main, R.id.fm_pic_book_task);
        stats = app.waitFor(PicBookStatisticsActivity.class, 3000);
        app.settle(800);
        stats.findViewById(R.id.lin_chose_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so index 2 selects the third month, which the screen
        // shows and sends as "-03".
        picker.updateDate(2024, 2, 1);
        // Only the positive button applies the chosen month and triggers the reload.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(800);
    }

    private View list() {
        return layout(stats.getWindow().getDecorView()).findViewById(R.id.lv_class_circle);
    }

    @Test
    public void theMonthShowsEachChildsBooksAndTheTotals() throws Exception {
        openMarch();
        assertEquals("大一班", text(stats, R.id.cur_class_tv));
        assertEquals("2024-03", text(stats, R.id.cur_date_tv));
        // The header sums every book of the month for the class: three books totalling 166.00
        // here.
        assertEquals("照片书数量：3本   合计金额：￥166.00", text(stats, R.id.all_count_price_tv));
        Req r = app.server.lastRequest("interface/teacher/photobook/findPBookPayDetail.do");
        // The date and unit id checks confirm the reload used the picked month and the class shown
        // in the header.
        assertEquals("2024-03", r.s("date"));
        assertEquals("101", r.s("eduUnitId"));
        assertNotNull(find(list(), "张小明"));
        assertNotNull(find(list(), "￥68.00"));
        assertNotNull(find(list(), "毕业纪念册  2本"));
    }

    @Test
    public void theTypeFilterKeepsOneKindOfBook() throws Exception {
        openMarch();
        stats.findViewById(R.id.lin_chose_type).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView types = popup.findViewById(R.id.main_add_popuwindow_list);
        assertEquals(3, types.getCount()); // all + the two types
        // Position 2 is the second book type after the leading "all" entry, and the screen sends
        // it as type "2".
        types.performItemClick(null, 2, 2);
        app.settle(800);
        assertEquals("毕业纪念册", text(stats, R.id.page_type_tv));
        assertEquals("2", app.server.lastRequest("interface/teacher/photobook/findPBookPayDetail.do").s("type"));
        // Worked check: the month total of 166.00 minus this filtered 98.00 leaves 68.00, the
        // price seen on the other child's row in the first test, and that row is now gone.
        assertEquals("照片书数量：2本   合计金额：￥98.00", text(stats, R.id.all_count_price_tv));
        assertNotNull(find(list(), "刘小红"));
        assertNull(find(list(), "张小明"));
    }

    @Test
    public void searchingANameListsThatChild() throws Exception {
        openMarch();
        stats.findViewById(R.id.common_title_btnSearch).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        // The button with the cancle id acts as the confirm button; with an empty field it only
        // shows a toast and leaves the dialog open, as the next two asserts check.
        search.findViewById(R.id.club_friend_chat_search_dialog_cancle).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isShowing());

        ((EditText) search.findViewById(R.id.club_friend_chat_search_dialog_text)).setText("小红");
        search.findViewById(R.id.club_friend_chat_search_dialog_cancle).performClick();
        app.settle(800);
        // The typed text is sent as keyWord, and the reply lists only the matching child.
        assertEquals("小红", app.server.lastRequest("interface/teacher/photobook/findPBookPayDetail.do").s("keyWord"));
        assertNotNull(find(list(), "刘小红"));
        assertNull(find(list(), "张小明"));
    }

    @Test
    public void theNextPageOfASearchKeepsToTheName() throws Exception {
        for (int i = 0; i < 15; i++) { // with the seeded one, 16 books of 刘小红: a full page and one more
            // Copies the seeded photo-book row of student 502, so all 16 rows match the search
            // text; deepCopy keeps each added row a separate JsonObject.
            app.server.table("photobooks").add(app.server.row("photobooks", "_studentId", 502).deepCopy());
        }
        openMarch();
        stats.findViewById(R.id.common_title_btnSearch).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.club_friend_chat_search_dialog_text)).setText("小红");
        search.findViewById(R.id.club_friend_chat_search_dialog_cancle).performClick();
        app.settle(800);
        // The first child of the pull-to-refresh view is the scrolled container, and its last
        // child is the footer.
        ViewGroup scrolled = (ViewGroup) ((ViewGroup) stats.findViewById(R.id.pull_view_class_clrcle)).getChildAt(0);
        scrolled.getChildAt(scrolled.getChildCount() - 1).performClick(); // the "load more" footer
        app.settle(800);
        Req r = app.server.lastRequest("interface/teacher/photobook/findPBookPayDetail.do");
        // Pages are zero-based, so "1" is the second page; keyWord being sent again shows that
        // paging keeps the search term.
        assertEquals("1", r.s("page"));
        assertEquals("小红", r.s("keyWord"));
    }
}
