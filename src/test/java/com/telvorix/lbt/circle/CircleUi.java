package com.telvorix.lbt.circle;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.KinderGartenFragment;

import java.util.ArrayList;
import java.util.List;

/** Finding what the class-circle screens show: the Home feed's rows and the detail's comment rows. */
final class CircleUi {
    private CircleUi() {
    }

    static KinderGartenFragment home(AppDriver app) {
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof KinderGartenFragment) return (KinderGartenFragment) f;
        }
        // Fails at once when the current screen has no Home feed.
        throw new AssertionError("no Home feed in " + app.current.getClass().getSimpleName());
    }

    /** The list of a screen (the Home feed inside MainActivity, else the activity's own), laid out tall so every row exists. */
    static RecyclerView list(AppDriver app) {
        // The class is matched by simple name. On MainActivity the feed list lives in the Home
        // fragment's view, not directly in the window.
        View root = app.current.getClass().getSimpleName().equals("MainActivity") ? home(app).getView() : app.current.getWindow().getDecorView();
        RecyclerView rv = root.findViewById(R.id.pull_view_class_clrcle);
        // A 40000-pixel height makes the list create every row, not just a screen's worth.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        return rv;
    }

    /** The texts of the rows (dynamics or comments) in list order. */
    static List<String> contents(AppDriver app) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list(app);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView c = rv.getChildAt(i).findViewById(R.id.tv_class_circle_content);
            // Rows at adapter positions 0 and 1 are never counted, nor are hidden texts.
            if (c != null && rv.getChildAdapterPosition(rv.getChildAt(i)) > 1 && c.getVisibility() == View.VISIBLE) out.add(c.getText().toString());
        }
        return out;
    }

    /** The row whose text starts with text. */
    static View row(AppDriver app, String text) {
        RecyclerView rv = list(app);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView c = rv.getChildAt(i).findViewById(R.id.tv_class_circle_content);
            if (c != null && c.getText().toString().startsWith(text)) return rv.getChildAt(i);
        }
        // This assertion always fails with the missing text in its message. The return after it is
        // never reached.
        assertNotNull("no row \"" + text + "\"", null);
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls a list (on a phone-sized screen) to its end and lets it come to rest, as a user's fling does. */
    static void scrollToEnd(AppDriver app) {
        RecyclerView rv = list(app);
        // After the jump, a phone-sized 1800 height leaves only rows near the end attached, as
        // after a real fling.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1800);
        // No real scroll happens, so the idle state is reported by hand. Listeners then act as
        // when a fling stops.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        app.settle(1000);
    }
}
