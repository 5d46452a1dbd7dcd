package com.telvorix.lbt.mine;

import static com.telvorix.lbt.Ui.find;
import static com.telvorix.lbt.Ui.layout;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;

import org.robolectric.RuntimeEnvironment;

/** Steps shared by the Mine tests: the Mine tab and finding, tapping what a screen shows. */
final class MineUi {
    private MineUi() {
    }

    /** Taps the Mine tab of MainActivity (app.current becomes it) and then the row with id. */
    static void mineRow(AppDriver app, Activity main, int id) {
        // The tap and the settle act on MainActivity, so it has to be the current screen.
        app.current = main;
        // The Mine tab has to be chosen first, or its fragment and rows are not there to tap.
        main.findViewById(R.id.main_mine).performClick();
        app.settle(300);
        // The row is looked up inside the Mine view, since other tabs use the same ids.
        mineView(main).findViewById(id).performClick();
    }

    /** The Mine tab's own view (other tabs reuse some of its ids). */
    static View mineView(Activity main) {
        // Only MainMineFragment counts; without it the call fails with an AssertionError, not a
        // null.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.telvorix.lbt.activity.fragment.lbt.MainMineFragment) return f.getView();
        }
        throw new AssertionError("no Mine tab");
    }

    /** Asserts that the screen shows text and returns its view. */
    static TextView shown(Activity a, String text) {
        TextView v = find(layout(a.getWindow().getDecorView()), text);
        assertNotNull("\"" + text + "\" not shown", v);
        return v;
    }

    /** Taps the row of the latest popup menu that shows text. */
    static void popupRow(String text) {
        // Only the most recent popup is searched, so an older menu still open is ignored.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView row = find(menu, text);
        assertNotNull("no popup row \"" + text + "\"", row);
        row.performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
