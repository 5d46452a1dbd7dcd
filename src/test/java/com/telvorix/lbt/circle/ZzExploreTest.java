package com.telvorix.lbt.circle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzExploreTest {
    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + (v.getVisibility() == 0 ? "" : " vis=" + v.getVisibility()) + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void explore() throws Exception {
        AppDriver app = new AppDriver().start();
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(2000);
        System.out.println("CUR " + app.current.getClass());
        View rv = app.current.findViewById(R.id.pull_view_class_clrcle);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        dump(app.current.getWindow().getDecorView(), "");
        android.support.v7.widget.RecyclerView r = (android.support.v7.widget.RecyclerView) rv;
        View item = null;
        for (int i = 0; i < r.getChildCount(); i++) {
            TextView c = r.getChildAt(i).findViewById(R.id.tv_class_circle_content);
            if (c != null && c.getText().toString().startsWith("小明今天")) item = r.getChildAt(i);
        }
        item.findViewById(R.id.ll_rootview).performClick();
        app.waitFor(com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity.class, 5000);
        app.settle(1500);
        app.current.findViewById(R.id.commend_board).performClick();
        ((android.widget.EditText) app.current.findViewById(R.id.et_releasest_status)).setText("好棒");
        app.current.findViewById(R.id.btn_send).performClick();
        app.settle(2000);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        app.current.findViewById(R.id.ll_cb_commend_red_flower).performClick();
        app.settle(1500);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        rv = app.current.findViewById(R.id.pull_view_class_clrcle);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        dump(app.current.getWindow().getDecorView(), "");
        System.out.println("UNHANDLED " + app.server.unhandled());
        app.stop();
    }
}
