/*
 * Robolectric tests of the child-records module (Home grid position 3) as the director: class
 * switching, adding a child and then finding and editing it, validation of the add form, the query
 * form by name, class or package, and ordering service packages on a child's record. Each test
 * starts a fresh AppDriver, and openRecords is the shared entry point. The helpers read adapter
 * items (names, tapStudent), laid-out rows (plans, order) or the latest popup (pick), and all view
 * lookups go through app.current. Tests that return to an earlier screen therefore set app.current
 * back by hand before touching it.
 */
package com.telvorix.lbt.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.lbt.StudentInfoActivity;
import com.telvorix.lbt.activity.sub.lbt.StudentInfoInsertActivity;
import com.telvorix.lbt.activity.sub.lbt.StudentInfoPersonalActivity;
import com.telvorix.lbt.activity.sub.lbt.StudentInfoQueryActivity;
import com.telvorix.lbt.activity.sub.lbt.StudentInfoResultActivity;
import com.telvorix.lbt.bean.response.lbt.StudentOrdInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J21: child records (class list, query, add, edit, service packages). */
@RunWith(RobolectricTestRunner.class)
public class StudentInfoTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** Director (school 1, role 1): Home module "child records". */
    private StudentInfoActivity openRecords() throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        // The director's login stops on a role-choice screen, and its right title button carries
        // on to Home.
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(MainActivity.class, 10000);
        app.settle(1500);
        GridView grid = app.current.findViewById(R.id.fm_main_school_module_gridview);
        grid.performItemClick(null, 3, 3);
        // The returned records activity is kept so tests can come back to it after later screens
        // have become current.
        StudentInfoActivity records = app.waitFor(StudentInfoActivity.class, 10000);
        app.settle(1500);
        return records;
    }

    private String text(int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) app.current.findViewById(id)).setText(value);
    }

    /**
     * Uses getItemAtPosition, so every adapter item counts, including rows not laid out. Items
     * that are not StudentOrdInfoBean are skipped.
     */
    private List<String> names(int listId) {
        AdapterView<?> list = app.current.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof StudentOrdInfoBean) out.add(((StudentOrdInfoBean) item).getName());
        }
        return out;
    }

    /**
     * Clicks the first item whose name matches. It throws AssertionError when none matches, so a
     * missing child fails the test here instead of at a later wait.
     */
    private void tapStudent(int listId, String name) {
        AdapterView<?> list = app.current.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof StudentOrdInfoBean && name.equals(((StudentOrdInfoBean) item).getName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Picks a row of the bottom menu that shows last. */
    private void pick(String label) {
        // The class and package menus appear as a PopupWindow, so the view tree is taken from the
        // latest popup rather than from the activity.
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(root, label);
    }

    /**
     * Depth-first search that returns performClick's result for a TextView whose text equals the
     * label. A match with no click listener returns false, so the search goes on to later
     * siblings.
     */
    private static boolean click(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), label)) return true;
        }
        return false;
    }

    private void query() throws Exception {
        // The right title button submits the query form, and the results open in a separate
        // activity that becomes current.
        app.current.findViewById(R.id.common_title_right).performClick();
        app.waitFor(StudentInfoResultActivity.class, 5000);
        app.settle(1000);
    }

    /** Opens a child's record from the class list: first tab packages, second tab details. */
    private void openChild(String name) throws Exception {
        openRecords();
        tapStudent(R.id.sub_studentinfo_main_list, name);
        app.waitFor(StudentInfoPersonalActivity.class, 5000);
        app.settle(1500);
    }

    /** The package rows: title and what shows (the order button or the state text). */
    private List<String> plans() {
        ViewGroup list = app.current.findViewById(R.id.lv_orderplan);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView state = row.findViewById(R.id.planed);
            out.add(((TextView) row.findViewById(R.id.tv_Plan_title)).getText() + ":"
                    + (state.getVisibility() == View.VISIBLE ? state.getText() : "订购"));
        }
        return out;
    }

    private void order(int row) {
        ViewGroup list = app.current.findViewById(R.id.lv_orderplan);
        // Rows are addressed by laid-out child index, so row 0 is the first package shown.
        list.getChildAt(row).findViewById(R.id.btn_Plan).performClick();
        app.settle(1000);
    }

    @Test
    public void classesWithCountsAndTheirChildren() throws Exception {
        openRecords();
        // The header joins the class name with its child count; the first class holds two
        // children.
        assertEquals("大一班 2个宝宝", text(R.id.sub_studentinfo_main_head_class) + " " + text(R.id.sub_studentinfo_main_head_count));
        assertEquals(List.of("张小明", "刘小红"), names(R.id.sub_studentinfo_main_list));

        // Tapping the header shows the class list; item 1 switches to the second class, which has
        // one child.
        app.current.findViewById(R.id.sub_studentinfo_main_head_view).performClick();
        AdapterView<?> classes = app.current.findViewById(R.id.sub_studentinfo_main_class_list);
        assertTrue(classes.isShown());
        classes.performItemClick(null, 1, 1);
        app.settle(1000);
        assertEquals("中一班 1个宝宝", text(R.id.sub_studentinfo_main_head_class) + " " + text(R.id.sub_studentinfo_main_head_count));
        assertEquals(List.of("陈小刚"), names(R.id.sub_studentinfo_main_list));
    }

    @Test
    public void addedChildIsFoundByNameAndEdited() throws Exception {
        Activity records = openRecords();
        records.findViewById(R.id.common_title_btnSearch).performClick();
        app.waitFor(StudentInfoInsertActivity.class, 5000);
        type(R.id.et_send_one, "王小乐");
        type(R.id.et_send_four, "妈妈");
        type(R.id.et_send_five, "13800000601");
        app.current.findViewById(R.id.common_title_right).performClick();
        app.settle(1000);
        // A successful add is reported in a dialog, not a toast.
        assertEquals("添加成功!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_text)).getText().toString());

        // The insert activity was current; pointing app.current back at records makes the next
        // click and wait start from the records screen.
        app.current = records;
        records.findViewById(R.id.common_title_btn2).performClick();
        app.waitFor(StudentInfoQueryActivity.class, 5000);
        type(R.id.et_info_one, "王小乐");
        query();
        assertEquals("共搜到1个宝宝", text(R.id.sub_studentinfo_search_result_text));
        tapStudent(R.id.sub_studentinfo_search_result_list, "王小乐");
        app.waitFor(StudentInfoPersonalActivity.class, 5000);
        app.settle(1500);
        // The fields are name, class, sex, relation and phone. Class and sex were not typed in the
        // add form, yet they read "大一班" and "男".
        assertEquals("王小乐 大一班 男 妈妈 13800000601", text(R.id.et_send_one) + " " + text(R.id.et_send_two) + " " + text(R.id.et_send_three)
                + " " + text(R.id.et_send_four) + " " + text(R.id.et_send_five));

        type(R.id.et_send_four, "奶奶");
        // The edit saves the new relation into the server's students row as _relation.
        app.current.findViewById(R.id.fm_student_info_update_btn).performClick();
        app.settle(1000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("奶奶", app.server.row("students", "name", "王小乐").get("_relation").getAsString());
    }

    @Test
    public void addRefusesWrongFieldsAndAnswersTheServersRefusals() throws Exception {
        openRecords().findViewById(R.id.common_title_btnSearch).performClick();
        app.waitFor(StudentInfoInsertActivity.class, 5000);
        // Each case holds name, relation, phone and the toast it expects. Examples: one character
        // is below the two-character minimum, and the phone "1380000060" has only ten digits.
        String[][] cases = {
                {"", "妈妈", "13800000601", "请检查是否有必填项为空"},
                {"王小#", "妈妈", "13800000601", "姓名或联系人不能含有特殊字符"},
                {"乐", "妈妈", "13800000601", "姓名或联系人必须在2-6个字之间"},
                {"王小乐", "妈妈", "1380000060", "请输入正确的手机号"}};
        for (String[] c : cases) {
            type(R.id.et_send_one, c[0]);
            type(R.id.et_send_four, c[1]);
            type(R.id.et_send_five, c[2]);
            app.current.findViewById(R.id.common_title_right).performClick();
            // These refusals come without a settle and before any insert request, which the
            // following assertion confirms.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(app.server.requests("interface/teacher/user/insertStudentInfo.do").isEmpty());

        type(R.id.et_send_one, "王小乐");
        type(R.id.et_send_five, "13800000601");
        // A second contact phone equal to the first is answered in a dialog after a settle.
        type(R.id.et_send_seven, "13800000601");
        app.current.findViewById(R.id.common_title_right).performClick();
        app.settle(1000);
        assertEquals("第一第二联系人手机号不能相同", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_text)).getText().toString());

        // "张小明" is already in the first class, and the second phone is cleared so the duplicate
        // name is the only problem left.
        type(R.id.et_send_one, "张小明");
        type(R.id.et_send_seven, "");
        app.current.findViewById(R.id.common_title_right).performClick();
        app.settle(1000);
        assertEquals("该班级已有同名幼儿", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_text)).getText().toString());
    }

    @Test
    public void queryByClassOrPackage() throws Exception {
        Activity records = openRecords();
        records.findViewById(R.id.common_title_btn2).performClick();
        app.waitFor(StudentInfoQueryActivity.class, 5000);
        Activity form = app.current;
        // Submitting with no name, class or package gives a toast; seven characters then exceed
        // the six-character name limit.
        app.current.findViewById(R.id.common_title_right).performClick();
        assertEquals("请输入姓名/班级/套餐", ShadowToast.getTextOfLatestToast());
        type(R.id.et_info_one, "张小明张小明张");
        app.current.findViewById(R.id.common_title_right).performClick();
        assertEquals("姓名必须在6个字以内", ShadowToast.getTextOfLatestToast());

        type(R.id.et_info_one, "");
        app.current.findViewById(R.id.rl_info_three).performClick();
        pick("中一班");
        query();
        assertEquals(List.of("陈小刚"), names(R.id.sub_studentinfo_search_result_list));

        // query() made the results activity current, so the saved form is restored before choosing
        // the class and package again.
        app.current = form;
        form.findViewById(R.id.rl_info_three).performClick();
        pick("大一班");
        form.findViewById(R.id.rl_info_four).performClick();
        pick("家园互动");
        query();
        assertEquals(List.of("张小明"), names(R.id.sub_studentinfo_search_result_list));
        // Choosing the package "家园互动" sends servicetype "A", and together with the class only
        // "张小明" matches.
        assertEquals("A", app.server.lastRequest("interface/teacher/user/queryStudentByCondition.do").s("servicetype"));
    }

    @Test
    public void orderingAPackageAndTheServersAnswers() throws Exception {
        openChild("刘小红");
        // This child has no packages, so every row still shows the order label.
        assertEquals(List.of("平安短信套餐:订购", "成长记录套餐:订购", "免费体验套餐:订购"), plans());

        order(2);
        assertEquals("订购预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals("免费体验套餐:处理中", plans().get(2));

        // The second package is refused because the child has no second contact.
        order(1);
        assertEquals("没有第二联系人", ShadowToast.getTextOfLatestToast());

        // another teacher ordered package A meanwhile: the row still offers it
        JsonObject taken = JsonParser.parseString("{_studentId:502, priceCode:'A', status:'1'}").getAsJsonObject();
        app.server.table("studentorders").add(taken);
        order(0);
        assertEquals("用户已订购过该套餐", ShadowToast.getTextOfLatestToast());
        taken.addProperty("status", "2");
        order(0);
        assertEquals("该套餐正在处理中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneOfAContactWithAPackageIsLocked() throws Exception {
        openChild("张小明");
        // This child already has the first package, so the first contact phone is disabled while
        // the second contact phone stays editable.
        assertEquals(List.of("平安短信套餐:已订购", "成长记录套餐:订购", "免费体验套餐:订购"), plans());
        assertFalse(app.current.findViewById(R.id.et_send_five).isEnabled());
        assertTrue(app.current.findViewById(R.id.et_send_seven).isEnabled());
    }
}
