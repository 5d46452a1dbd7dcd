/*
 * End-to-end tests of the Home tab's class-circle feed, run under Robolectric through AppDriver,
 * which starts the app against a fake server holding JSON tables. Most tests log in with a teacher
 * account, let the app settle, then drive the feed through CircleUi and Ui by tapping rows, grid
 * items, dialogs and banners. Assertions check feed texts, started activities and their extras,
 * toasts, clipboard contents, the parameters of the last request to an endpoint, and the fake
 * server's tables afterwards. Rows added with post before login appear in the first load. Tests
 * that open several screens point app.current back at the main activity before each further tap.
 */
package com.telvorix.lbt.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.main.LoginActivity;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.CopyOfLiveActivity;
import com.telvorix.lbt.activity.sub.club.GrowingRecordPhotoPagerViewActivity;
import com.telvorix.lbt.activity.sub.club.MyDynamicActivity;
import com.telvorix.lbt.activity.sub.club.NetWorkActivity;
import com.telvorix.lbt.activity.sub.club.UploadActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;
import com.telvorix.lbt.activity.sub.lbt.ProductionDetailActivity;
import com.telvorix.lbt.activity.sub.lbt.TopicDetailActivity;
import com.telvorix.lbt.bean.response.RoleModuleBean;
import com.telvorix.lbt.dao.config.FileConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J8: the Home tab's class-circle feed, its header, banners and item actions. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /**
     * Logs in with the fixed teacher account, gives the app 1500 ms to load the feed, and returns
     * the activity now current.
     */
    private Activity login() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1500);
        return app.current;
    }

    private JsonObject post(int id, String content, String time) {
        // Builds a feed row of type 11 from a fixed sender, scoped to school 1 and education unit
        // 101, the unit the feed requests after this login.
        JsonObject d = JsonParser.parseString("{\"type\":11,\"senderId\":102,\"sender\":\"赵敏\",\"senderUserType\":1,\"roleId\":1,"
                + "\"_schoolId\":1,\"_eduUnitIds\":[101]}").getAsJsonObject();
        d.addProperty("dynamicid", id);
        d.addProperty("content", content);
        d.addProperty("stime", time);
        // The row goes straight into the fake server's dynamics table, so the next feed request
        // can serve it; the returned object lets a caller change its type or references before
        // logging in.
        app.server.table("dynamics").add(d);
        return d;
    }

    private View header() {
        // The header is taken as the list's second child.
        return CircleUi.list(app).getChildAt(1);
    }

    /** Taps the module of that name in the header's grid. */
    private void tapModule(String name) {
        GridView grid = header().findViewById(R.id.fm_main_school_module_gridview);
        // Items are matched by RoleModuleBean name; the click uses a view built by the adapter and
        // passes the position as both position and id.
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((RoleModuleBean) grid.getItemAtPosition(i)).getName())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        // Reached only when no module has that name.
        throw new AssertionError("no module " + name);
    }

    @Test
    public void homeListsTheClassDynamicsNewestFirst() throws Exception {
        login();
        // The seven seeded rows appear newest first, with the live-share row at the top.
        assertEquals(Arrays.asList("大一班公开课直播", "亲子作业：和爸爸妈妈一起种一盆绿植。", "天气转凉，请家长为孩子添加衣物。",
                "通知：清明节放假三天，4月7日正常入园。", "本周食谱：周一 南瓜粥、清蒸鱼；周二 小米饭、番茄炒蛋。", "小明今天学会了自己系鞋带。",
                "今天大一班去公园春游啦！"), CircleUi.contents(app));
        View spring = CircleUi.row(app, "今天大一班");
        // That row shows two comments and two red flowers.
        assertEquals("2", CircleUi.text(spring, R.id.tv_class_circle_comment));
        assertEquals("2", CircleUi.text(spring, R.id.tv_class_circle_redflower));
        assertEquals("王丽", CircleUi.text(header(), R.id.tv_first_name));
        assertEquals("小红花 3", CircleUi.text(header(), R.id.tv_first_red_flower));
        // The feed request asks for unit 101, the unit of the seeded rows.
        assertEquals("101", app.server.lastRequest("interface/teacher/dynamic/selectDynamicInfo.do").s("eduunitid"));
        // The fake server's list of unhandled requests must be empty after loading the feed.
        assertTrue(app.server.unhandled().isEmpty());
    }

    @Test
    public void tappingAPictureOpensThePhotoPagerAtIt() throws Exception {
        login();
        GridView pictures = CircleUi.row(app, "今天大一班").findViewById(R.id.gv_class_clrcle_two);
        assertEquals(2, pictures.getCount());
        // Position 1 is the second picture; the pager must open at page 1 and carry both photos.
        pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
        Activity pager = app.waitFor(GrowingRecordPhotoPagerViewActivity.class, 3000);
        assertEquals(1, pager.getIntent().getIntExtra("page", -1));
        assertEquals(2, ((java.util.List<?>) pager.getIntent().getSerializableExtra("cPhotoBeans")).size());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOf15() throws Exception {
        // Twenty extra rows with times 10:10 through 10:29 on one day; with the seven seeded rows
        // that makes 27.
        for (int k = 0; k < 20; k++) post(100 + k, "第" + k + "条", "2024-05-01 10:" + (10 + k) + ":00");
        login();
        // The first page holds 15 rows.
        assertEquals(15, CircleUi.contents(app).size());
        CircleUi.scrollToEnd(app);
        // Reaching the end sends a feed request with page parameter 1.
        assertEquals("1", app.server.lastRequest("interface/teacher/dynamic/selectDynamicInfo.do").s("page"));
        // 15 rows from the first page plus the remaining 12 gives 27, and the toast reports that
        // all data is loaded.
        assertEquals(27, CircleUi.contents(app).size());
        assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingDownReloadsTheFeed() throws Exception {
        login();
        // The row is added after login, so only a reload can show it; its 2025 time makes it the
        // newest row.
        post(200, "刚刚发布的动态", "2025-01-01 08:00:00");
        RecyclerView rv = CircleUi.list(app);
        // The drag runs through Ui.pullDown, and settle gives the reload time to finish.
        Ui.pullDown(rv);
        app.settle(1000);
        assertEquals("刚刚发布的动态", CircleUi.contents(app).get(0));
    }

    @Test
    public void theClassPickerInTheTitleSwitchesTheFeedToAnotherClass() throws Exception {
        // Adding unit 102 to the teacher's first school gives the class picker a second class.
        app.server.row("teachers", "iTeacherId", 101).getAsJsonArray("_schools").get(0).getAsJsonObject().getAsJsonArray("_units").add(102);
        login();
        TextView title = CircleUi.home(app).getView().findViewById(R.id.common_title_center);
        assertEquals("大一班", title.getText().toString());
        title.performClick();
        // The picker is the latest popup window Robolectric recorded; its list holds one entry per
        // unit.
        ListView classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.change_top_popwindow_listview);
        assertEquals(2, classes.getCount());
        // Choosing entry 1 switches three things to that class: the title, the eduunitid sent to
        // the server and the rows shown.
        classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 0);
        app.settle(1000);
        assertEquals("中一班", title.getText().toString());
        assertEquals("102", app.server.lastRequest("interface/teacher/dynamic/selectDynamicInfo.do").s("eduunitid"));
        assertEquals(Arrays.asList("通知：清明节放假三天，4月7日正常入园。", "本周食谱：周一 南瓜粥、清蒸鱼；周二 小米饭、番茄炒蛋。"), CircleUi.contents(app));
    }

    @Test
    public void theModuleGridOpensItsScreensAndRefusesManagementModulesToOtherRoles() throws Exception {
        // A second account, for which the management modules are refused.
        app.login("zhoulaoshi", "Zhou2024ab");
        app.settle(1500);
        Activity main = app.current;
        tapModule("童忆直播");
        assertEquals("童忆直播", app.waitFor(CopyOfLiveActivity.class, 3000).getIntent().getStringExtra("ModuleName"));
        // app.current is set back to the main activity so the next tap acts on its header.
        app.current = main;
        tapModule("幼儿作业");
        // The homework module opens MyDynamicActivity with contentflag 2.
        assertEquals(2, app.waitFor(MyDynamicActivity.class, 3000).getIntent().getIntExtra("contentflag", 0));
        app.current = main;
        tapModule("幼儿档案");
        // A refused module only shows a toast and starts no activity.
        assertEquals("无权限管理", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tappingTheLiveMarqueeOpensTheLives() throws Exception {
        login();
        ViewGroup marquee = header().findViewById(R.id.marqueeView1);
        // The marquee's first entry is a view group whose first child shows the live title.
        assertEquals("大一班公开课", ((TextView) ((ViewGroup) marquee.getChildAt(0)).getChildAt(0)).getText().toString());
        marquee.getChildAt(0).performClick();
        app.waitFor(CopyOfLiveActivity.class, 3000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aClassWithNoLivesKeepsAnEmptyMarqueeStill() throws Exception {
        // A dialog follows this login; pressing its second button leads on to MainActivity.
        app.login("lilaoshi", "123456");
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_2).performClick();
        Activity main = app.waitFor(MainActivity.class, 5000);
        // A long settle gives the marquee time to add entries or move; it must stay empty, and the
        // app must remain on the main screen.
        app.settle(8000);
        assertEquals(0, ((ViewGroup) header().findViewById(R.id.marqueeView1)).getChildCount());
        assertEquals(main, app.current);
    }

    @Test
    public void uploadBannersShowFailedAndUploadingPostsAndOpenTheUploadList() throws Exception {
        // The app starts without logging in, so rows can be written to its local database before
        // the first login.
        app.launch();
        app.waitFor(LoginActivity.class, 10000);
        // Flag 0 is SQLiteDatabase.OPEN_READWRITE; the path is the app's database file from
        // FileConfig.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(FileConfig.fileDir + FileConfig.fileName, null, 0);
        // Dynamic u1 with flag 2 and its task with flag 2 back the failed-upload banner checked
        // below.
        db.execSQL("insert into t_dynamic (_id, i_stu_id, i_flag, v_content, v_time, i_type) values ('u1', 101, 2, '未发出的动态', '1714557600000', 1)");
        db.execSQL("insert into t_task (i_dynamic_id, v_path, v_thumb_path, i_flag) values ('u1', '/sdcard/a.jpg', '/sdcard/a.jpg', 2)");
        db.close();
        ((TextView) app.current.findViewById(R.id.login_edtUsername)).setText("wanglaoshi");
        ((TextView) app.current.findViewById(R.id.login_edtPassword)).setText("Wang2024ab");
        // Login goes through the form fields and the button of the LoginActivity already on
        // screen.
        app.current.findViewById(R.id.login_btnEnter).performClick();
        app.follow(1500);
        db = android.database.sqlite.SQLiteDatabase.openDatabase(FileConfig.fileDir + FileConfig.fileName, null, 0);
        // A second dynamic, u2 with flag 3 and a task with flag 0, is inserted after login. The
        // banner shows it only after the upload list has opened.
        db.execSQL("insert into t_dynamic (_id, i_stu_id, i_flag, v_content, v_time, i_type) values ('u2', 101, 3, '上传中的动态', '1714557700000', 1)");
        db.execSQL("insert into t_task (i_dynamic_id, v_path, v_thumb_path, i_flag) values ('u2', '/sdcard/b.jpg', '/sdcard/b.jpg', 0)");
        db.close(); // a post queued since the start
        View banner = CircleUi.home(app).getView().findViewById(R.id.fm_main_kindergarden_upload_error);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("发表动态失败", ((TextView) banner.findViewById(R.id.fm_main_kindergarden_upload_text)).getText().toString());
        // Tapping the banner hides it and opens the upload list.
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        app.waitFor(UploadActivity.class, 3000);
        app.settle(300);
        assertEquals(View.VISIBLE, banner.getVisibility()); // the list found a post still uploading
        assertEquals("发布上传中...", ((TextView) banner.findViewById(R.id.fm_main_kindergarden_upload_text)).getText().toString());
    }

    @Test
    public void losingTheNetworkShowsTheNoNetworkBanner() throws Exception {
        login();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network, and the connectivity broadcast that follows lets the app see
        // the loss.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.settle(300);
        View banner = CircleUi.home(app).getView().findViewById(R.id.fm_main_kindergarden_net);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Tapping the banner leads to the network screen.
        banner.performClick();
        app.waitFor(NetWorkActivity.class, 3000);
    }

    @Test
    public void shareAsksTheServerThenOffersTheDynamicsLink() throws Exception {
        login();
        // Sharing a row first asks the server about that dynamic; id 2 is the seeded row tapped
        // here.
        CircleUi.row(app, "小明今天").findViewById(R.id.tv_class_circle_share).performClick();
        app.settle(500);
        assertEquals("2", app.server.lastRequest("discover/dynamicDetailShare.do").s("dynamicId"));
        // withText matches the whole label, not a substring, inside the share dialog.
        View copy = Ui.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接");
        copy.performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the dynamic's id.
        assertTrue(clip.getText().toString().endsWith("/dynamic/2.html"));
    }

    @Test
    public void deletingOwnDynamicRemovesItFromTheFeed() throws Exception {
        login();
        CircleUi.row(app, "今天大一班").findViewById(R.id.iv_class_circle_moreoperate).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // On one's own row the dialog offers deletion.
        assertEquals("确定删除此条内容么？", CircleUi.text(dialog, R.id.sub_more_dialog_text));
        dialog.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(500);
        assertTrue(!CircleUi.contents(app).contains("今天大一班去公园春游啦！"));
        // row returns null once the server has dropped id 1.
        assertNull(app.server.row("dynamics", "dynamicid", 1));
    }

    @Test
    public void anAdministratorHidesAParentsDynamic() throws Exception {
        JsonObject school = app.server.row("teachers", "iTeacherId", 101).getAsJsonArray("_schools").get(0).getAsJsonObject();
        // With role value 2 in the school, the dialog on another sender's row offers hiding.
        school.add("roles", JsonParser.parseString("[{\"value\":2,\"text\":\"管理员\"}]"));
        login();
        CircleUi.row(app, "小明今天").findViewById(R.id.iv_class_circle_moreoperate).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定隐藏此条内容么？", CircleUi.text(dialog, R.id.sub_more_dialog_text));
        dialog.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.settle(500);
        assertTrue(!CircleUi.contents(app).contains("小明今天学会了自己系鞋带。"));
        // Hiding keeps the server row but sets _hidden to 1.
        assertEquals(1, app.server.row("dynamics", "dynamicid", 2).get("_hidden").getAsInt());
    }

    @Test
    public void longPressCopiesTheText() throws Exception {
        login();
        // Long-pressing the content text copies it whole and shows a confirmation toast.
        CircleUi.row(app, "小明今天").findViewById(R.id.tv_class_circle_content).performLongClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("小明今天学会了自己系鞋带。", clip.getText().toString());
        assertEquals("内容已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkItemsOpenTheirLiveTopicOrProduction() throws Exception {
        JsonObject topic = post(300, "分享了话题", "2025-01-02 08:00:00");
        // Type 14 with refId and refTitle makes a topic link; type 15 below makes a production
        // link.
        topic.addProperty("type", 14);
        topic.addProperty("refId", "1");
        topic.addProperty("refTitle", "春天来了");
        JsonObject production = post(301, "分享了作品", "2025-01-01 08:00:00");
        production.addProperty("type", 15);
        production.addProperty("refId", "1");
        Activity main = login();
        CircleUi.row(app, "大一班公开课直播").findViewById(R.id.ll_class_clrcle_url).performClick();
        // The seeded live row opens its live with id 3.
        assertEquals(3, app.waitFor(LiveDetailsActivity.class, 3000).getIntent().getIntExtra("liveid", 0));
        app.current = main;
        CircleUi.row(app, "分享了话题").findViewById(R.id.ll_class_clrcle_url).performClick();
        app.waitFor(TopicDetailActivity.class, 3000);
        app.current = main;
        CircleUi.row(app, "分享了作品").findViewById(R.id.ll_class_clrcle_url).performClick();
        // The production opens with productionId 1, the refId set above.
        assertEquals(1, app.waitFor(ProductionDetailActivity.class, 3000).getIntent().getIntExtra("productionId", 0));
    }
}
