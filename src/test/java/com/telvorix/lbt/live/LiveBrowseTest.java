package com.telvorix.lbt.live;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveBrowseTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** Lays the screen out and clicks the first clickable view (inside the screen) that holds the text. */
    static void clickText(AppDriver app, String text) {
        View root = app.current.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<View> found = new ArrayList<>();
        find(root, text, found);
        for (View v : found) {
            while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            System.out.println("FOUND " + v);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to click shows " + text);
    }

    static void find(View v, String text, List<View> found) {
        if (v instanceof TextView) System.out.println("TV " + v.isShown() + " " + ((TextView) v).getText() + " " + v);
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, found);
        }
    }

    @Test
    public void homelandLiveListOpensDetails() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.current.findViewById(R.id.main_dynamic).performClick();
        app.settle(1500);
        clickText(app, "春季育儿讲堂");
        LiveDetailsActivity details = app.waitFor(LiveDetailsActivity.class, 3000);
        app.settle(1000);
        assertEquals("春季育儿讲堂", ((TextView) details.findViewById(R.id.sub_live_details_name)).getText().toString());
        assertEquals("5贝豆", ((TextView) details.findViewById(R.id.sub_live_details_album)).getText().toString());
    }
}
