/*
 * Robolectric tests for the class, department, weekday, parent, teacher and child pickers, each
 * driven through AppDriver. Every test logs in, opens one picker with its starting selection as an
 * intent extra through open(), taps rows or title buttons, and reads the finished activity's
 * result bundle through result(). The principal logs in through principal(); the other tests log
 * in as a teacher, which gives the pickers different data. setUp and tearDown give each test its
 * own started driver and stop it afterwards.
 */
package com.telvorix.lbt.unlinked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.UploadStudentForDynamicActivity;
import com.telvorix.lbt.activity.sub.club.WeekChooseActivity;
import com.telvorix.lbt.activity.sub.lbt.ChooseClassActivity;
import com.telvorix.lbt.activity.sub.lbt.DeptChooseActivity;
import com.telvorix.lbt.activity.sub.lbt.StudentGroupSelectorActivity;
import com.telvorix.lbt.activity.sub.lbt.TeacherGroupSelectorActivity;
import com.telvorix.lbt.bean.response.club.FriendChatBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The pickers no screen starts any more: classes, departments, weekdays, parents and teachers; each hands its choice back. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /**
     * A new driver is built and started for every test, so no screen or login carries over from an
     * earlier test.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs @After whether the test passed or failed, so the driver is stopped either
        // way.
        app.stop();
    }

    /** Logs in as the principal 赵敏 (school 1, role 1: both classes, both departments). */
    private void principal() throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        // After login, the title's right button is tapped, then MainActivity is awaited for up to
        // 3000 ms before the picker is opened from the current screen.
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(MainActivity.class, 3000);
        app.settle(1000);
    }

    /**
     * Wraps the single extra in a Bundle; a null value is allowed and gives the picker no starting
     * selection. The window is laid out before returning so that list rows exist for getCount and
     * findViewById.
     */
    private Activity open(Class<? extends Activity> screen, String key, java.io.Serializable value) throws Exception {
        Bundle extras = new Bundle();
        extras.putSerializable(key, value);
        Activity a = app.open(new Intent(app.current, screen).putExtras(extras));
        app.settle(800);
        Screens.layout(a);
        return a;
    }

    /**
     * A picker that finished without setResult has result code RESULT_CANCELED, so it fails at the
     * code check before the missing result intent is read.
     */
    private static Bundle result(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getExtras();
    }

    @Test
    public void theClassPickerListsTheClassesAndReturnsTheTickedOnes() throws Exception {
        principal();
        // Only class 101 is ticked at the start, so one of the two classes is ticked and
        // select-all starts unchecked.
        Activity choose = open(ChooseClassActivity.class, "selectIds", new ArrayList<>(Arrays.asList("101")));
        ListView classes = choose.findViewById(R.id.choose_class_list);
        CheckBox all = choose.findViewById(R.id.choose_class_select_all);
        assertEquals(2, classes.getCount());
        assertFalse(all.isChecked());
        Screens.tapText(choose, classes, "中一班");
        // Tapping 中一班 ticks the second class, so both classes are now ticked and the select-all
        // box follows.
        assertTrue(all.isChecked());
        choose.findViewById(R.id.common_title_btnSure).performClick();
        // The result maps each ticked class id to its name, here 101 to 大一班 and 102 to 中一班.
        HashMap<?, ?> picked = (HashMap<?, ?>) result(choose).getSerializable("select");
        assertEquals("大一班", picked.get("101"));
        assertEquals("中一班", picked.get("102"));
    }

    @Test
    public void theClassPickerWantsAClass() throws Exception {
        principal();
        Activity choose = open(ChooseClassActivity.class, "selectIds", new ArrayList<String>());
        choose.findViewById(R.id.common_title_btnSure).performClick();
        // With nothing ticked, Sure only shows the toast and leaves the picker open.
        assertEquals("你还没有选择班级喔！", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
    }

    @Test
    public void theDepartmentPickerTogglesFreeDepartmentsOnly() throws Exception {
        principal();
        Bundle extras = new Bundle();
        // Department 10 starts selected and 11 is listed in noDepts. After both taps the result is
        // empty, so 10 was toggled off and 11 never became selected.
        extras.putSerializable("selectDepts", new ArrayList<>(Arrays.asList(10)));
        extras.putSerializable("noDepts", new ArrayList<>(Arrays.asList(11)));
        // Opened without open(), so nothing is settled or laid out here; tapText lays the window
        // out before each tap.
        Activity choose = app.open(new Intent(app.current, DeptChooseActivity.class).putExtras(extras));
        ListView depts = choose.findViewById(R.id.pull_list);
        Screens.tapText(choose, depts, "教学部");
        Screens.tapText(choose, depts, "园务办公室");
        choose.findViewById(R.id.common_title_btnSure).performClick();
        assertEquals(new ArrayList<Integer>(), result(choose).getSerializable("selectDepts"));
    }

    @Test
    public void theWeekPickerTogglesDays() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        Activity choose = open(WeekChooseActivity.class, "selectWeeks", new ArrayList<>(Arrays.asList(1, 3)));
        ListView days = choose.findViewById(R.id.pull_list);
        Screens.tapText(choose, days, "周二");
        Screens.tapText(choose, days, "周一");
        choose.findViewById(R.id.common_title_btnSure).performClick();
        // Traced: [1, 3], then 周二 appends 2 to give [1, 3, 2], then 周一 removes 1 to give [3, 2].
        // Removal keeps the order of the remaining days, and a new day goes to the end.
        assertEquals(Arrays.asList(3, 2), result(choose).getSerializable("selectWeeks"));
    }

    @Test
    public void theParentPickerTicksOnlySubscribedParents() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        Activity choose = open(StudentGroupSelectorActivity.class, "selectList", null);
        ExpandableListView classes = choose.findViewById(R.id.sub_student_group_selector_list);
        // Children of a collapsed group have no rows, so the first class is expanded before its
        // parents can be tapped.
        classes.expandGroup(0);
        Screens.tapText(choose, classes, "张小明妈妈");
        Screens.tapText(choose, classes, "刘小红爸爸");
        // This picker confirms with the title's search button, not the Sure button.
        choose.findViewById(R.id.common_title_btnSearch).performClick();
        ArrayList<?> picked = (ArrayList<?>) result(choose).getSerializable("selectStudentList");
        // Two parents are tapped but only one comes back, friend 501; the other tap leaves its row
        // unticked.
        assertEquals(1, picked.size());
        assertEquals(501, ((FriendChatBean) picked.get(0)).getFriendId());
    }

    @Test
    public void theTeacherPickerSelectsAllColleagues() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1000);
        Activity choose = open(TeacherGroupSelectorActivity.class, "selectList", null);
        // A single tap on this row selects every colleague, and three come back.
        choose.findViewById(R.id.sub_student_group_selector_ll).performClick();
        choose.findViewById(R.id.common_title_btnSearch).performClick();
        ArrayList<?> picked = (ArrayList<?>) result(choose).getSerializable("selectTeacherList");
        assertEquals(3, picked.size());
    }

    @Test
    public void theChildPickerOpensAClassAndReturnsTheTickedChild() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        Activity choose = open(UploadStudentForDynamicActivity.class, "studentSelectMap", null);
        RecyclerView classes = choose.findViewById(R.id.fm_sub_contact_level_two_list);
        // The second child view of the class list is tapped. The next check shows this loads the
        // students of class 101 from the server.
        classes.getChildAt(1).performClick();
        app.settle(800);
        Screens.layout(choose);
        assertEquals("101", app.server.lastRequest("interface/teacher/dynamic/selectOrdStudentsByEduunit.do").s("eduunitid"));
        // The students appear in a list nested inside the opened class row.
        RecyclerView children = classes.getChildAt(1).findViewById(R.id.rv_student_info);
        assertEquals("张小明", ((android.widget.TextView) children.getChildAt(1).findViewById(R.id.condition_name)).getText().toString());
        children.getChildAt(1).performClick();
        app.settle(300);
        choose.findViewById(R.id.common_title_right).performClick();
        Bundle picked = result(choose);
        // The result is a map from class id to a map of student id to name, shown here by its
        // toString. selectAllClass stays empty because no whole class was ticked.
        assertEquals("{101={501=张小明}}", String.valueOf(picked.getSerializable("studentSelectMap")));
        assertEquals(new ArrayList<String>(), picked.getSerializable("selectAllClass"));
    }

    @Test
    public void theChildPickerReturnsAWholeClass() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        Activity choose = open(UploadStudentForDynamicActivity.class, "studentSelectMap", null);
        RecyclerView classes = choose.findViewById(R.id.fm_sub_contact_level_two_list);
        // The class row's tick image selects the whole class without opening it, so the class
        // comes back in selectAllClass.
        classes.getChildAt(1).findViewById(R.id.is_select_img).performClick();
        choose.findViewById(R.id.common_title_right).performClick();
        assertEquals(Arrays.asList("101"), result(choose).getSerializable("selectAllClass"));
    }
}
