package com.telvorix.lbt.homeland;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assert;

/** Finding what a user sees on the topic and article screens. */
final class Ui {
    private Ui() {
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

    static TextView shown(View root, String text) {
        layout(root.getRootView());
        TextView v = find(root, text);
        Assert.assertNotNull("\"" + text + "\" not shown", v);
        return v;
    }

    /** The row of a list (a direct child of a RecyclerView) that shows text. */
    static View row(View root, String text) {
        View v = shown(root, text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The shown view with an id under root (the first one found), or null. */
    static View byId(View root, int id) {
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

    static void absent(View root, String text) {
        layout(root.getRootView());
        Assert.assertNull("\"" + text + "\" shown", find(root, text));
    }
}
