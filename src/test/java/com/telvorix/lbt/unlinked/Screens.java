package com.telvorix.lbt.unlinked;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.telvorix.lbt.Ui;

/** Laying out and tapping the screens that no code in the app starts. */
final class Screens {
    private Screens() {
    }

    /** Lays the activity's window out on a tall screen so every list row exists. */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // An exact 1080 by 8000 window is tall enough that every row of these lists exists as a
        // child.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
    }

    /** Taps the list's item at this data position (headers skipped). */
    static void tapItem(AdapterView<?> list, int item) {
        // ListView positions count header views, so the data index is shifted past them; other
        // AdapterViews have no headers here.
        int position = item + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
        // Child indexes start at the first visible position, so the position is made relative to
        // it.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Taps the row of the list that shows this text (the window laid out first). */
    static void tapText(Activity a, AdapterView<?> list, String text) {
        layout(a);
        View v = Ui.withText(list, text);
        if (v == null) throw new AssertionError("\"" + text + "\" not shown");
        while (v.getParent() != list) v = (View) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }

    /** All the text shown under root, one view's text a line. */
    static String text(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof android.widget.TextView) out.append(((android.widget.TextView) root).getText()).append('\n');
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.append(text(((ViewGroup) root).getChildAt(i)));
        }
        return out.toString();
    }

}
