package com.telvorix.lbt.album;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.sub.club.GrowingRecordActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Steps the album tests share: open the class album from the Home grid, find views, read toasts. */
final class AlbumSteps {
    /**
     * Steps hold the driver and reuse the Home activity across calls to openAlbum.
     */
    final AppDriver app;
    Activity main;

    AlbumSteps(AppDriver app) {
        this.app = app;
    }

    /** Logs the seeded class teacher in and opens "class album" from the Home module grid. */
    GrowingRecordActivity openAlbum() throws Exception {
        // Only the first call logs in. Later calls reuse the Home activity, so a test can reopen
        // the album to check what the server kept.
        if (main == null) {
            app.login("wanglaoshi", "Wang2024ab");
            app.settle(1500);
            main = app.current;
        }
        // Other steps point app.current at album screens, so it is pointed back at Home before its
        // grid is used.
        app.current = main;
        GridView grid = (GridView) main.findViewById(R.id.fm_main_school_module_gridview);
        // Position 1 of the module grid is taken as the class-album entry. Reordering the Home
        // modules breaks every album test.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        GrowingRecordActivity album = app.waitFor(GrowingRecordActivity.class, 3000);
        app.settle(1500);
        return album;
    }

    /** Adds a copy of the seeded album video 1 under another id and upload time. */
    void addVideo(int id, String uploadTime) {
        // deepCopy leaves seeded video 1 unchanged. Without it, both entries would be one object
        // and the id change would hit the seed too.
        JsonObject v = app.server.row("albumvideos", "videoId", 1).deepCopy();
        v.addProperty("videoId", id);
        v.addProperty("uploadTime", uploadTime);
        app.server.table("albumvideos").add(v);
    }

    /** Chooses an entry of the album's "more" menu. */
    void menu(Activity album, String item) {
        app.current = album;
        album.findViewById(R.id.common_title_btnSearch).performClick();
        // This is the latest popup the app showed, so it must be the one the click just above
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Ui.withText(popup.getContentView(), item).performClick();
    }

    /** The child-picking popup, laid out so its rows exist. */
    View childPopup() {
        View c = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A popup's content is never laid out here unless done by hand. Measuring it at 1080x500
        // creates the child rows that the text lookups need.
        c.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        c.layout(0, 0, 1080, 500);
        return c;
    }

    /** Presses the first button of the latest confirm dialog. */
    void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
    }

    /** The view of page {@code i} (0 photos, 1 videos) of a tabbed album screen. */
    static View page(Activity a, int i) {
        // Index i is the fragment's place in the manager's list, so photos are assumed to come
        // before videos.
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments().get(i).getView();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        find(root, id, out);
        return out;
    }

    private static void find(View v, int id, List<View> out) {
        // Only shown views count, so hidden pages and rows are skipped. The walk is depth-first,
        // which yields list rows top to bottom.
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** Texts of the visible views with this id, top to bottom. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View v : all(root, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** Number of items in each visible date group. */
    static List<Integer> groupSizes(View root) {
        List<Integer> out = new ArrayList<>();
        // The count comes from the adapter, not from laid-out children, so items not yet drawn
        // still count.
        for (View v : all(root, R.id.club_sub_upload_list_item_noscroll)) out.add(((GridView) v).getAdapter().getCount());
        return out;
    }

    /** Taps item {@code i} of visible date group {@code g}. */
    static void tapItem(View root, int g, int i) {
        GridView grid = (GridView) all(root, R.id.club_sub_upload_list_item_noscroll).get(g);
        // getChildAt(i) needs item i to be laid out. The value i is passed as both position and
        // id.
        grid.performItemClick(grid.getChildAt(i), i, i);
    }

    /** Text of the latest toast, also for toasts with a custom view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // A plain toast has text and no view. A custom-view toast is read by joining all its
        // TextViews depth-first, with no separator.
        if (t.getView() == null) return ShadowToast.getTextOfLatestToast();
        StringBuilder sb = new StringBuilder();
        collect(t.getView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
