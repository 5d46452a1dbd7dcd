package com.telvorix.lbt.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.club.GrowingRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassAlbumTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    private GrowingRecordActivity openAlbum() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1500);
        GridView grid = (GridView) app.current.findViewById(R.id.fm_main_school_module_gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        GrowingRecordActivity a = app.waitFor(GrowingRecordActivity.class, 3000);
        app.settle(1500);
        return a;
    }

    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static void find(View v, int id, java.util.List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
    }

    static View text(View v, String t) {
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = text(((ViewGroup) v).getChildAt(i), t);
            if (r != null) return r;
        }
        return null;
    }

    private void menu(String item) {
        app.current.findViewById(R.id.common_title_btnSearch).performClick();
        android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        text(p.getContentView(), item).performClick();
    }

    @Test
    public void explore() throws Exception {
        GrowingRecordActivity a = openAlbum();
        menu("标记幼儿姓名");
        app.waitFor(com.telvorix.lbt.activity.sub.club.FlagChildrenActivity.class, 3000);
        app.settle(1500);
        dump(app.current.getWindow().getDecorView(), "");
        java.util.List<View> sel = new java.util.ArrayList<>();
        find(app.current.getWindow().getDecorView(), R.id.is_select_img, sel);
        System.out.println("SEL " + sel.size());
        sel.get(1).performClick();
        app.current.findViewById(R.id.select_child_btn).performClick();
        android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View c = p.getContentView();
        c.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        c.layout(0, 0, 1080, 500);
        dump(c, "P ");
        text(c, "刘小红").performClick();
        c.findViewById(R.id.flag_complete_tv).performClick();
        app.settle(1500);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " finishing=" + app.current.isFinishing());
        System.out.println("PA " + app.server.table("personalbum"));
        app.current = a;
        a.findViewById(R.id.children_name_tab).performClick();
        app.waitFor(com.telvorix.lbt.activity.sub.club.GrowingRecordChildrenActivity.class, 3000);
        app.settle(1500);
        dump(app.current.getWindow().getDecorView(), "C ");
        java.util.List<View> kids = new java.util.ArrayList<>();
        find(app.current.getWindow().getDecorView(), R.id.item_img, kids);
        kids.get(1).performClick();
        app.waitFor(com.telvorix.lbt.activity.sub.club.PersonChildrenPhotoActivity.class, 3000);
        app.settle(1500);
        dump(app.current.getWindow().getDecorView(), "K ");
        // remove
        app.current = a;
        menu("从相册移出");
        app.waitFor(com.telvorix.lbt.activity.sub.club.DeleteChildrenActivity.class, 3000);
        app.settle(1500);
        sel.clear();
        find(app.current.getWindow().getDecorView(), R.id.is_select_img, sel);
        System.out.println("DSEL " + sel.size());
        sel.get(0).performClick();
        app.current.findViewById(R.id.select_child_btn).performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(1500);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("AP " + app.server.table("albumphotos"));
        dump(app.current.getWindow().getDecorView(), "D ");
        // comment
        app.current = a;
        sel.clear();
        find(a.getWindow().getDecorView(), R.id.club_sub_upload_list_item_noscroll, sel);
        android.widget.GridView g = (android.widget.GridView) sel.get(0);
        g.performItemClick(g.getChildAt(0), 0, 0);
        app.waitFor(com.telvorix.lbt.activity.sub.club.GrowingRecordPhotoPagerViewActivity.class, 3000);
        app.settle(1000);
        dump(app.current.getWindow().getDecorView(), "V ");
        System.out.println("UNHANDLED " + app.server.unhandled());
    }
}
