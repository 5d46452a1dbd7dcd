package com.telvorix.lbt.notice;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.club.*;
import com.telvorix.lbt.activity.sub.lbt.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZzNoticeExplore {
    private AppDriver app;

    @Before
    public void setUp() throws Exception { app = new AppDriver().start(); }

    @After
    public void tearDown() throws Exception { app.stop(); }

    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        if (v.getVisibility() != View.VISIBLE) return;
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static void all(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), id, out);
    }

    void module(int pos) throws Exception {
        GridView grid = (GridView) app.current.findViewById(R.id.fm_main_school_module_gridview);
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
    }

    void show(String what) {
        System.out.println("==== " + what + " " + app.current.getClass().getSimpleName() + " toast=" + ShadowToast.getTextOfLatestToast());
        dump(app.current.getWindow().getDecorView(), "");
        System.out.println("UNHANDLED " + app.server.unhandled());
    }

    @Test
    public void explore() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1500);
        android.app.Activity main = app.current;
        module(6);
        app.waitFor(SchoolModuleNotifyWebActivity.class, 3000);
        app.settle(2000);
        show("notices");
        List<View> rows = new ArrayList<>();
        all(app.current.getWindow().getDecorView(), R.id.ll_rootview, rows);
        System.out.println("rows " + rows.size());
        rows.get(0).performClick();
        app.waitFor(StatueDetailActivity.class, 3000);
        app.settle(1500);
        System.out.println("READ req " + app.server.requests("interface/dynamic/readNotice.do") + app.server.requests("interface/dynamic/readCare.do"));
        show("detail");
        app.current = main;
        module(9);
        app.waitFor(SchoolModuleNotifyWebActivity.class, 3000);
        app.settle(2000);
        show("care");
        app.current = main;
        module(7);
        app.waitFor(MyDynamicActivity.class, 3000);
        app.settle(2000);
        show("homework");
        app.current.findViewById(R.id.common_title_right).performClick();
        app.follow(1000);
        show("publish hw");
        app.current = main;
        module(8);
        app.waitFor(MyDynamicActivity.class, 3000);
        app.settle(2000);
        show("recipes");
        app.current = main;
        app.current.findViewById(R.id.fm_main_myactivity_layout).performClick();
        app.follow(2000);
        show("my dynamics");
        app.open(new Intent(app.current, NewMessageWebActivity.class));
        app.settle(2000);
        show("new messages");
    }
}
