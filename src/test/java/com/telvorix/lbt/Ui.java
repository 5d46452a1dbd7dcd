package com.telvorix.lbt;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Assert;

/** Finding and tapping what a user sees on a screen. */
public final class Ui {
    private Ui() {
    }

    /** Lays a window out on a tall screen so every list row exists. */
    public static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        return root;
    }

    /** Drags a pull-to-refresh list down from its top and lets go, as a finger does. */
    public static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        for (int y = 100; y <= 1000; y += 100) list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, y, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 1000, 0));
    }

    /** The first shown TextView under root whose text contains text, or null. */
    public static TextView find(View root, String text) {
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

    public static TextView shown(View root, String text) {
        layout(root.getRootView());
        TextView v = find(root, text);
        Assert.assertNotNull("\"" + text + "\" not shown", v);
        return v;
    }

    /** The row (a direct child of a list) that shows text. */
    public static View row(View root, String text) {
        View v = shown(root, text);
        while (!(v.getParent() instanceof AbsListView) && !(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the list row that shows text. */
    public static void tapRow(View root, String text) {
        View row = row(root, text);
        if (row.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) row.getParent();
            int pos = list.getPositionForView(row);
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        } else {
            row.performClick();
        }
    }

    /** The shown view with an id under root (the first one found), or null. */
    public static View byId(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byId(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void absent(View root, String text) {
        layout(root.getRootView());
        Assert.assertNull("\"" + text + "\" shown", find(root, text));
    }

    /** The first shown TextView under root whose text is text, or null. */
    public static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of a class under v (v included), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T first(View v, Class<T> cls) {
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }
}
