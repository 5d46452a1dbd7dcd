package com.telvorix.lbt.mine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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
        app.current = main;
        main.findViewById(R.id.main_mine).performClick();
        app.settle(300);
        mineView(main).findViewById(id).performClick();
    }

    /** The Mine tab's own view (other tabs reuse some of its ids). */
    static View mineView(Activity main) {
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.telvorix.lbt.activity.fragment.lbt.MainMineFragment) return f.getView();
        }
        throw new AssertionError("no Mine tab");
    }

    /** Lays a window out on a tall screen so every list row exists. */
    static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        return root;
    }

    /** The first shown TextView under root whose text contains text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Asserts that the screen shows text and returns its view. */
    static TextView shown(Activity a, String text) {
        TextView v = find(layout(a.getWindow().getDecorView()), text);
        assertNotNull("\"" + text + "\" not shown", v);
        return v;
    }

    /** Taps the row of the latest popup menu that shows text. */
    static void popupRow(String text) {
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView row = find(menu, text);
        assertNotNull("no popup row \"" + text + "\"", row);
        row.performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
