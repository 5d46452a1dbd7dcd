package com.telvorix.lbt.post;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.UploadStudentActivity;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Steps the posting tests share: logins, the Home "+", the picker, the receiver picker, results handed back, the feed. */
final class PostSteps {
    /**
     * Every written file is this header followed by its own name, so files with different names
     * differ and byte comparisons can tell them apart.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};

    private PostSteps() {
    }

    /** The director 赵敏 (school 1, role 1: may publish notices, homework, recipes and care reminders). */
    static MainActivity loginDirector(AppDriver app) throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        // After login the director taps the title-bar right button before Home opens. The wait is
        // up to 10 s, then 1500 ms for Home to load.
        app.current.findViewById(R.id.common_title_right).performClick();
        MainActivity main = app.waitFor(MainActivity.class, 10000);
        app.settle(1500);
        return main;
    }

    /** Home "+" and a row of the add dialog ("班级圈", "通知", "作业", "食谱", "关怀"). */
    static <T extends Activity> T plus(AppDriver app, String item, Class<T> screen) throws Exception {
        app.current.findViewById(R.id.main_release_1).performClick();
        // Fails if no view in the dialog carries that exact text.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
        return app.waitFor(screen, 3000);
    }

    /** Puts images in the app's Pictures folder, opens the picker with {@code add}, ticks them all and hands the pick back. */
    static void pickPhotos(AppDriver app, Activity caller, View add, String... names) throws Exception {
        File dir = caller.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The Pictures folder may not exist yet.
        dir.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(PNG);
                out.write(name.getBytes("UTF-8"));
            }
        }
        add.performClick();
        PictureSelectorActivity picker = app.waitFor(PictureSelectorActivity.class, 3000);
        ListView list = Ui.first(picker.getWindow().getDecorView(), ListView.class);
        // Ticks the first names.length rows, so the picker must list these files first and have
        // that many rows laid out.
        for (int i = 0; i < names.length; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        clickText(picker.getWindow().getDecorView(), "完成");
        returnResult(app, caller, picker);
    }

    /** Opens the receiver picker with {@code opener}, ticks a whole class or department (row 1, 2, ...) and confirms. */
    static void chooseWhole(AppDriver app, Activity caller, View opener, int row) throws Exception {
        opener.performClick();
        UploadStudentActivity picker = app.waitFor(UploadStudentActivity.class, 3000);
        app.settle(300);
        RecyclerView classes = picker.findViewById(R.id.fm_sub_contact_level_two_list);
        // Taps the row's select icon rather than the row, ticking the whole class or department.
        classes.getChildAt(row).findViewById(R.id.is_select_img).performClick();
        picker.findViewById(R.id.common_title_right).performClick();
        returnResult(app, caller, picker);
    }

    /** Taps 发布 in the title bar, which must stand out from the bar once text is typed. */
    static void tapPublish(AppDriver app, Activity page, long ms) {
        TextView publish = page.findViewById(R.id.common_title_right);
        // The publish text colour must differ from the bar's colour. This fails with a cast error
        // if the bar background is not a plain colour.
        assertNotEquals(((ColorDrawable) page.findViewById(R.id.common_title_layout).getBackground()).getColor(), publish.getCurrentTextColor());
        publish.performClick();
        app.settle(ms);
    }

    /** Delivers a finished activity's result to the activity that started it for a result. */
    static void returnResult(AppDriver app, Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself. The finished
        // activity's own intent identifies which request it answers.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Later steps look views up on app.current, so it must point at the caller again.
        app.current = caller;
    }

    /** The text of the first item the Home feed shows (laid out tall enough to show it below the header). */
    static String firstFeedItemText(MainActivity main) {
        RecyclerView feed = main.findViewById(R.id.pull_view_class_clrcle);
        // An explicit 480x4000 measure and layout makes the RecyclerView create rows; without it
        // the feed has no children.
        feed.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 480, 4000);
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView content = feed.getChildAt(i).findViewById(R.id.tv_class_circle_content);
            // Rows without a content view, such as a header, are skipped.
            if (content != null) return content.getText().toString();
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search. It clicks only the first match and reports whether one was found.
     */
    static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
